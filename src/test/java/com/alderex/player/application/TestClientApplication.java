package com.alderex.player.application;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The application Robolectric runs the tests with (it picks Test + the manifest's application class): the
 * host's part of starting the app, installing the content providers that the libraries' manifests declare.
 */
public class TestClientApplication extends ClientApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Picasso takes its context from this provider; the authority must match the one Picasso's
        // manifest declares under the app's package.
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
    }
}
