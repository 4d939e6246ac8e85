package com.alderex.player.activity.ui.action;

import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.activity.ui.store.SubscriptionStore;
import com.alderex.player.model.SubscriptionModel;

public class SubscriptionActionCreator {

  private SubscriptionModel subscriptionModel;

  /**
   * Relays the four model streams into dispatcher actions. Nothing is disposed, so build only one
   * instance per model.
   */
  public SubscriptionActionCreator(Dispatcher dispatcher, SubscriptionModel subscriptionModel) {
    this.subscriptionModel = subscriptionModel;

    this.subscriptionModel.subscriptions().subscribe(
        s -> dispatcher.dispatch(Action.create(SubscriptionStore.ACTION_ADD_SUBSCRIPTION, s))
    );

    this.subscriptionModel.unsubscriptions().subscribe(
        s -> dispatcher.dispatch(Action.create(SubscriptionStore.ACTION_REMOVE_SUBSCRIPTION, s))
    );

    this.subscriptionModel.subscriptionsError().subscribe(
        s -> dispatcher.dispatch(Action.create(SubscriptionStore.ACTION_FAILED_SUBSCRIPTION, s))
    );

    this.subscriptionModel.unsubscriptionsError().subscribe(
        s -> dispatcher.dispatch(Action.create(SubscriptionStore.ACTION_FAILED_UNSUBSCRIPTION, s))
    );
  }

  /**
   * Results return asynchronously as ADD or FAILED actions rather than through a return value.
   */
  public void subscribe(String s) {
    subscriptionModel.subscribe(s);
  }

  public void unsubscribe(String s) {
    subscriptionModel.unsubscribe(s);
  }
}
