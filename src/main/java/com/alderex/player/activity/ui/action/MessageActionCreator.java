/*
 * Turns message events from a MessageModel into UPDATE_MESSAGE actions on a Dispatcher and passes
 * outgoing messages to the model. The constructor subscribes to four streams. Each handler stamps
 * the message with its state code before dispatching, so the store receives the new state inside
 * the action's data.
 */
package com.alderex.player.activity.ui.action;

import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.activity.ui.store.MessageStore;
import com.alderex.player.model.MessageModel;

public class MessageActionCreator {

  private MessageModel messageModel;

  public MessageActionCreator(Dispatcher dispatcher, MessageModel messageModel) {
    this.messageModel = messageModel;

    // message states: 0 failed, 1 sending, 2 arrived, 3 delivered
    this.messageModel.messageFailed().subscribe(message -> {
      message.state(0);
      dispatcher.dispatch(Action.create(MessageStore.ACTION_UPDATE_MESSAGE, message));
    });

    this.messageModel.messageSending().subscribe(message -> {
      message.state(1);
      dispatcher.dispatch(Action.create(MessageStore.ACTION_UPDATE_MESSAGE, message));
    });

    this.messageModel.messagesArrived().subscribe(message -> {
      message.state(2);
      dispatcher.dispatch(Action.create(MessageStore.ACTION_UPDATE_MESSAGE, message));
    });

    this.messageModel.messagesDelivered().subscribe(message -> {
      message.state(3);
      dispatcher.dispatch(Action.create(MessageStore.ACTION_UPDATE_MESSAGE, message));
    });
  }

  /**
   * Only hands the send to the model; the state updates for it come back through the subscriptions
   * set up in the constructor.
   */
  public void sendMessage(final String topic, byte[] payload, final boolean retained) {
    messageModel.sendMessage(topic, payload, retained);
  }
}
