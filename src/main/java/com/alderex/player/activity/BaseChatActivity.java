package com.alderex.player.activity;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderex.player.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Base of the chat screens: binds the optional coordinator and app bar of the layout each screen
 * sets.
 */
public abstract class BaseChatActivity extends BaseActivity {

    @Nullable
    @BindView(R.id.chat_coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    @Nullable
    @BindView(R.id.chat_appbar_layout)
    AppBarLayout appBarLayout;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after the layout is set, because the views must exist first.
        ButterKnife.bind(this);
    }
}
