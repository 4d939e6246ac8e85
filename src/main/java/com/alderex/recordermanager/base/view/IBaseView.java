/*
 * View contract, typed by its presenter, which is handed to the view through setPresenter.
 */
package com.alderex.recordermanager.base.view;

import com.alderex.recordermanager.base.presenter.IBasePresenter;

public interface IBaseView<P extends IBasePresenter> {
    void setPresenter(P presenter);
}
