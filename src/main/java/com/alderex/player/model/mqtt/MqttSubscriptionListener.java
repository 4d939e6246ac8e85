/*
 * Callbacks reporting whether subscribing to a topic at a given QoS, or unsubscribing from it,
 * succeeded or failed.
 */
package com.alderex.player.model.mqtt;

public interface MqttSubscriptionListener {

	void onSubscriptionSuccess(String topic, int QoS);
	void onSubscriptionFailure(String topic, int QoS);
	void onUnsubscriptionSuccess(String topic);
	void onUnsubscriptionFailure(String topic);
}
