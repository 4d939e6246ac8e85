/*
 * Receives an incoming Paho MqttMessage together with the topic it arrived on.
 */
package com.alderex.player.model.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MqttMessageListener {

	void onMessageArrived(String topic, MqttMessage message);
}
