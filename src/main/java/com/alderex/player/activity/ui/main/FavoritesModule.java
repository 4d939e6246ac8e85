/*
 * Dagger module binding FavoritesInteractor to a single FavoritesInteractorImpl built from the
 * injected FavoritesStore, with ApplicationModule included.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.module.ApplicationModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(includes = ApplicationModule.class)
public class FavoritesModule {

    @Provides
    @Singleton
    FavoritesInteractor provideFavoritesInteractor(FavoritesStore favoritesStore) {
        return new FavoritesInteractorImpl(favoritesStore);
    }
}
