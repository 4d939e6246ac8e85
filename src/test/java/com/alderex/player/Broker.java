package com.alderex.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The MQTT broker shared by the tests of one run: Debian's mosquitto on a free loopback port, with the app's
 * broker setting app.mqtt.url pointed at it. It stops when the run ends.
 */
public final class Broker {
    private static String url;

    private Broker() {
    }

    /** Starts the broker once and returns its address (tcp://127.0.0.1:port). */
    public static synchronized String url() {
        // One broker per JVM: later calls return the same address, and the property is set only
        // once the broker accepts connections.
        if (url == null) {
            try {
                url = start();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("mosquitto did not start", e);
            }
            System.setProperty("app.mqtt.url", url);
        }
        return url;
    }

    /** The host's part: bindService on MqttService gets the binder of a created MqttService. */
    public static void bindMqttService() {
        Application app = RuntimeEnvironment.getApplication();
        // Created but not bound; the binder onBind returns is handed to every bindService call for
        // this component.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    private static String start() throws IOException, InterruptedException {
        int port;
        // Asks the OS for a free loopback port and releases it right away so mosquitto can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Prefers Debian's install path and otherwise falls back to mosquitto on the PATH.
        String mosquitto = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
        // The output is discarded, so a full pipe can never stall the broker.
        Process broker = new ProcessBuilder(mosquitto, "-p", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The broker process is destroyed when the JVM exits, whichever test started it.
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // A successful connection is the sign that the broker is ready; it retries every 50 ms
            // for up to 10 s, then rethrows the last failure.
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return "tcp://127.0.0.1:" + port;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }
}
