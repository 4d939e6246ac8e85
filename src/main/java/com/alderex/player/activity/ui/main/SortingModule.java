/*
 * Binds the sort dialog's interactor and presenter to their implementations; the component that
 * uses this module must supply SortingOptionStore, and each injection gets a new presenter.
 */
package com.alderex.player.activity.ui.main;

import dagger.Module;
import dagger.Provides;

/**
 * The sort dialog's interactor and presenter, over the SortingOptionStore.
 */
@Module
public class SortingModule {

    @Provides
    SortingDialogInteractor provideSortingDialogInteractor(SortingOptionStore store) {
        return new SortingDialogInteractorImpl(store);
    }

    @Provides
    SortingDialogPresenter provideSortingDialogPresenter(SortingDialogInteractor interactor) {
        return new SortingDialogPresenterImpl(interactor);
    }
}
