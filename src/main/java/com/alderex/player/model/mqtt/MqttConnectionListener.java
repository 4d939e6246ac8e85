/*
 * Callbacks for the result of MQTT connect and disconnect attempts, and for a connection that
 * drops unexpectedly.
 */
package com.alderex.player.model.mqtt;

public interface MqttConnectionListener {

	void onConnectionSuccess();
	void onConnectionFailure(final Throwable cause);
	void onConnectionLost(Throwable cause);
	void onDisconnectionSuccess();
	void onDisconnectionFailure(final Throwable cause);
}
