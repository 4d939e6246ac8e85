/*
 * Lets a view set up its presenter through initPresenter.
 */
package com.alderex.player.activity.common;

public interface BaseMvpView {
  void initPresenter();
}
