/*
 * Fragment base whose constructor calls the empty, overridable initPresenter hook, so an override
 * runs before subclass fields are initialised.
 */
package com.alderex.player.activity.ui.main;

import androidx.fragment.app.Fragment;

import com.alderex.player.activity.common.BaseMvpView;

public class BaseFragment extends Fragment implements BaseMvpView {

    public BaseFragment(){
        initPresenter();
    }

    @Override
    public void initPresenter() {

    }
}
