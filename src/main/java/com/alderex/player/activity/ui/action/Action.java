/*
 * Abstract action holding a string type and any data; create builds the concrete AutoValue_Action.
 */
package com.alderex.player.activity.ui.action;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class Action {

  /**
   * With SOURCE retention this list only lets lint check type arguments against these strings; it
   * has no effect at runtime.
   */
  @StringDef({
      "SubscriptionStore.ADD_SUBSCRIPTION",
      "SubscriptionStore.REMOVE_SUBSCRIPTION",
      "SubscriptionStore.FAILED_SUBSCRIPTION",
      "SubscriptionStore.FAILED_UNSUBSCRIPTION",
      "MessageStore.UPDATE_MESSAGE",
  })
  @Retention(RetentionPolicy.SOURCE)
  @interface Type {
  }

  @Type
  public abstract String type();
  public abstract Object data();

  public static <T> Action create(@Type String type, T data) {
    return new AutoValue_Action(type, data);
  }

}
