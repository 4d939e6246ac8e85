/*
 * Wires the two views that EditNickNameActivity declares for binding, and clears them again. The
 * one-argument constructor searches the window's decor view. Each lookup is required and typed,
 * naming its field in the failure message. unbind nulls both fields, and a second call throws
 * IllegalStateException.
 */
package com.alderex.player.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderex.player.R;

public class EditNickNameActivity_ViewBinding implements Unbinder {
  private EditNickNameActivity target;

  @UiThread
  public EditNickNameActivity_ViewBinding(EditNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNickNameActivity_ViewBinding(EditNickNameActivity target, View source) {
    this.target = target;

    target.textInputLimit = Utils.findRequiredViewAsType(source, R.id.text_input_limit, "field 'textInputLimit'", TextView.class);
    target.editNickname = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'editNickname'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textInputLimit = null;
    target.editNickname = null;
  }
}
