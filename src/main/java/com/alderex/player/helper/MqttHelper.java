/*
 * Maintains one MQTT link for the app: Connect opens a client keyed to a token, subscribes to that
 * token's "-1" topic and, through a Handler message, publishes a login package once per
 * connection. Incoming payloads are parsed as CommandPackge JSON, and a RECOGNIZE code starts
 * speech recognition for the current learner. The speech service calls back into
 * onRecognizeFinished, which publishes the result as another package. Every outgoing message goes
 * to the topic named by the token itself. The isConnected and isLogined flags are shared by the
 * connect, loss and disconnect paths and decide whether Connect reconnects and whether login is
 * sent.
 */
package com.alderex.player.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alderex.player.activity.data.model.Learner;
import com.alderex.player.activity.data.model.RecognizeResult;
import com.alderex.player.application.ClientApplication;
import com.alderex.player.controller.UserManager;
import com.alderex.player.model.CommandCode;
import com.alderex.player.model.CommandLogin;
import com.alderex.player.model.CommandPackge;
import com.alderex.player.model.CommandStatus;
import com.alderex.player.model.CommandSubCode;
import com.alderex.player.model.CommandType;
import com.alderex.player.service.SpeechRecognizeService;
import com.alderex.player.service.SpeechResult;
import com.alderex.player.utils.Tool;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttHelper implements SpeechResult {
    private static final String TAG = "MqttHelper";

    private static MqttHelper instance;
    private MqttAndroidClient mqttAndroidClient;
    /**
     * The broker address comes from the app.mqtt.url system property, falling back to the built-in
     * tcp URI when it is unset.
     */
    private final static String SERVER_URI = System.getProperty("app.mqtt.url", "tcp://mqtt.example:1883");
    /**
     * Prefix only; Connect appends Tool.getUUID() to it for each new client it builds.
     */
    private static String clientId = "languagebox1";
    private String username = "YOUR_MQTT_USERNAME";
    private String password = "YOUR_MQTT_PASSWORD";
    /**
     * Set by a successful connect and cleared by disconnect or by a connection loss with a cause;
     * Connect and publishMessage both read it.
     */
    private boolean isConnected = false;
    private final static int MQTT_CONNECTED = 100;
    /**
     * Keeps the login to one publish per connection; it is cleared together with isConnected.
     */
    private boolean isLogined = false;
    /**
     * A Handler built without a Looper argument runs handleMessage on the thread that created the
     * singleton, so the login is published there rather than on the MQTT callback thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MQTT_CONNECTED && !isLogined) {
                loginCommand();
            }
        }
    };
    /**
     * Empty until the first Connect; it is the publish topic and the base of the subscribed topic.
     */
    private String token = "";
    protected SpeechRecognizeService speechRecognizeService;

    /**
     * Registers itself with the speech service so that recognition results arrive at
     * onRecognizeFinished.
     */
    private MqttHelper() {
        speechRecognizeService = new SpeechRecognizeService();
        speechRecognizeService.addListener(this);
    }

    /**
     * Created lazily on the first call; later calls return the same object with its shared
     * connection state.
     */
    public static MqttHelper getInstance() {
        if (instance == null)
            instance = new MqttHelper();

        return instance;
    }

    private void loginCommand() {
        CommandLogin commandLogin = new CommandLogin();
        commandLogin.setUserId(UserManager.Instance().getUser().getId());
        commandLogin.setStatus(1);
        // The login body is serialized first and then stored as a string in the package, so the
        // outer JSON carries it as an escaped string field.
        String loginData = JSON.toJSONString(commandLogin);

        CommandPackge pkg = CommandHelper.generateLoginCommand(loginData);
        String loginCommand = JSON.toJSONString(pkg);
        getInstance().publishMessage(loginCommand);
        // Set once publishing has been requested, not once delivery is confirmed.
        isLogined = true;
        UserManager.Instance().setOutputDevice(100);
    }

    private void processCommandPackage(String message) {
        CommandPackge commandPackge = JSON.parseObject(message, CommandPackge.class);
        if (commandPackge == null)
            return;

        // Only RECOGNIZE packages trigger work; any other code is dropped silently.
        if (commandPackge.getCode() == CommandCode.RECOGNIZE.code()) {
            recognize();
        }
    }

    /**
     * Passes the current learner's course language and student id to the service; the outcome
     * comes back through onRecognizeFinished.
     */
    private void recognize() {
        Learner learner = UserManager.Instance().getLearner();
        speechRecognizeService.speak(learner.getCourse().getLanguage(), learner.getStudent().getId());
    }

    public void Connect(final String token) {
        // Tokens are compared ignoring case: "abc" after "ABC" counts as the same token and
        // returns early if already connected, while a different token goes on to reconnect.
        if (this.token.compareToIgnoreCase(token) != 0) {
            this.token = token;
        }
        else {
            if (isConnected) return;
        }

        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(username);
        options.setPassword(password.toCharArray());

        // An existing connection is torn down before a new client replaces mqttAndroidClient; the
        // local clientId below shadows the static prefix.
        if (isConnected) disconnect();
        String clientId = MqttHelper.clientId + Tool.getUUID();
        mqttAndroidClient = new MqttAndroidClient(ClientApplication.getInstance().getApplicationContext(), SERVER_URI, clientId);

        mqttAndroidClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                Log.i(TAG, "connection lost");
                // A client that disconnect() ended reports no cause; disconnect() has reset the state.
                if (cause != null) {
                    isConnected = false;
                    isLogined = false;
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // The payload is decoded with the platform default charset.
                String msg = new String(message.getPayload());
                processCommandPackage(msg);
                Log.i(TAG, "topic: " + topic + ", msg: " + msg);
            }

            @Override
            public void deliveryComplete(final IMqttDeliveryToken token) {
                Log.i(TAG, "msg delivered");
            }
        });
        try {
            mqttAndroidClient.connect(options, ClientApplication.getInstance().getApplicationContext(), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, "connect succeed");
                    isConnected = true;
                    // Uses the method's token argument: for token "t42" this subscribes to
                    // "t42-1", while publishMessage sends to "t42".
                    String topic = String.format("%s-1", token);
                    subscribeTopic(topic);

                    // The login is handed to the handler instead of being published from inside
                    // this callback.
                    Message message = new Message();
                    message.what = MQTT_CONNECTED;
                    handler.sendMessage(message);

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "connect failed: " + exception.getMessage());
                }
            });

        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flags are reset only when disconnect() does not throw; a failure is just logged and the
     * state stays as it was.
     */
    public void disconnect() {
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.disconnect();
                isConnected = false;
                isLogined = false;
            } catch (MqttException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
    }

    public void subscribeTopic(String topic) {
        Log.d(TAG, topic);
        try {
            mqttAndroidClient.subscribe(topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, "subscribed succeed");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "subscribed failed");

                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void publishMessage(String message) {
        try {
            // If either the flag or the client reports no connection, a plain connect() is issued
            // without the username and password options that Connect uses, and publishing goes on
            // right after.
            if (!isConnected || !mqttAndroidClient.isConnected()) {
                if (mqttAndroidClient == null)
                    return;
                mqttAndroidClient.connect();
            }
            MqttMessage msg = new MqttMessage();
            msg.setPayload(message.getBytes());
            // QoS 0 sends the message at most once, with no acknowledgement or retry.
            msg.setQos(0);
            // The topic is the raw token, unlike the "-1" topic this client subscribes to.
            mqttAndroidClient.publish(token, msg, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, "publish succeed!");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "publish failed!");

                }
            });
        } catch (MqttException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onRecognizeFinished(RecognizeResult result) {
        // Uses the login package layout with RECOGNIZE as code and RECOGNIZE_RESULT as sub-code;
        // the data field holds the result serialized as a JSON string.
        CommandPackge cp = new CommandPackge();
        cp.setType(CommandType.COMMAND.type());
        cp.setSubCode(CommandSubCode.RECOGNIZE_RESULT.code());
        cp.setCode(CommandCode.RECOGNIZE.code());
        cp.setStatus(CommandStatus.SUCCESS.status());
        cp.setData(JSON.toJSONString(result));

        publishMessage(JSON.toJSONString(cp));

    }

}
