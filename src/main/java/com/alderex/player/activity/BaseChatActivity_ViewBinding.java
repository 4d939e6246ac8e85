/*
 * Binds BaseChatActivity's coordinatorLayout and appBarLayout fields to views found by id under a
 * source view, following ButterKnife's Unbinder contract. The one-argument constructor uses the
 * window's decor view as the source. unbind nulls both fields and the stored target.
 */
package com.alderex.player.activity;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.alderex.player.R;

public class BaseChatActivity_ViewBinding implements Unbinder {
  private BaseChatActivity target;

  public BaseChatActivity_ViewBinding(BaseChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseChatActivity_ViewBinding(BaseChatActivity target, View source) {
    this.target = target;

    // Both lookups are optional, so a missing view leaves its field null instead of failing.
    target.coordinatorLayout = Utils.findOptionalViewAsType(source, R.id.chat_coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.chat_appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    BaseChatActivity target = this.target;
    // A second unbind call throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.appBarLayout = null;
  }
}
