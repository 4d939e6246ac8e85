/*
 * Connects a SubscriptionModel to a Dispatcher. The constructor subscribes to four topic streams,
 * and each one dispatches an action whose data is the topic. subscribe and unsubscribe only ask
 * the model, and the add, remove or failure action arrives later through those streams.
 */
package com.alderex.player.activity.ui.action;

import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.activity.ui.store.SubscriptionStore;
import com.alderex.player.model.SubscriptionModel;

public class SubscriptionActionCreator {

  private SubscriptionModel subscriptionModel;

  public SubscriptionActionCreator(Dispatcher dispatcher, SubscriptionModel subscriptionModel) {
    this.subscriptionModel = subscriptionModel;

    this.subscriptionModel.subscriptions().subscribe(
        topic -> dispatcher.dispatch(Action.create(SubscriptionStore.ACTION_ADD_SUBSCRIPTION, topic))
    );

    this.subscriptionModel.unsubscriptions().subscribe(
        topic -> dispatcher.dispatch(Action.create(SubscriptionStore.ACTION_REMOVE_SUBSCRIPTION, topic))
    );

    // A failed subscribe and a failed unsubscribe dispatch different action types, so the store
    // can tell them apart.
    this.subscriptionModel.subscriptionsError().subscribe(
        topic -> dispatcher.dispatch(Action.create(SubscriptionStore.ACTION_FAILED_SUBSCRIPTION, topic))
    );

    this.subscriptionModel.unsubscriptionsError().subscribe(
        topic -> dispatcher.dispatch(Action.create(SubscriptionStore.ACTION_FAILED_UNSUBSCRIPTION, topic))
    );
  }

  public void subscribe(String topic) {
    subscriptionModel.subscribe(topic);
  }

  public void unsubscribe(String topic) {
    subscriptionModel.unsubscribe(topic);
  }
}
