package com.alderex.player.model.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

/**
 * Loads images with a Picasso of its own that downloads through the app's OkHttpClient.
 */
public class PicassoImageLoader implements ImageLoader {

    private final Picasso picasso;

    public PicassoImageLoader(Context context, OkHttpClient client) {
        // This is a Picasso of its own rather than the global one, so its downloads go through the
        // given client and its interceptors.
        picasso = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(client))
                .build();
    }

    @Override
    public void downloadImageInto(String url, ImageView imageView) {
        picasso.load(url).into(imageView);
    }
}
