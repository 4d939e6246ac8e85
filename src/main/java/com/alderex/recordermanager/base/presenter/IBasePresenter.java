/*
 * Presenter contract, typed by its view, that as a LifecycleObserver can also receive lifecycle
 * events.
 */
package com.alderex.recordermanager.base.presenter;

import androidx.lifecycle.LifecycleObserver;

import com.alderex.recordermanager.base.view.IBaseView;

public interface IBasePresenter<V extends IBaseView<?>> extends LifecycleObserver {
    void attachView(V view);
    void detachView();
    void release();
}
