/*
 * Tests the link between the phone and a display over MQTT. A local broker carries the messages,
 * and a second Paho client subscribed to a random token topic stands in for the display. Each
 * payload the display receives is parsed with fastjson into a CommandPackge and queued, and next
 * takes them in arrival order. Tests connect through the connect screen and consume the login
 * package. They then drive activities, or publish on the token's "-1" topic, and check the type,
 * code, sub-code, status and JSON data of what arrives. tearDown resets the shared singletons and
 * closes the display client.
 */
package com.alderex.player.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alderex.player.Backend;
import com.alderex.player.Broker;
import com.alderex.player.R;
import com.alderex.player.activity.TestActivity;
import com.alderex.player.activity.TvLoginActivity;
import com.alderex.player.activity.WatchActivity;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.RecognizeResult;
import com.alderex.player.controller.UserManager;
import com.alderex.player.helper.MqttHelper;
import com.alderex.player.model.CommandCode;
import com.alderex.player.model.CommandLogin;
import com.alderex.player.model.CommandPackge;
import com.alderex.player.model.CommandStatus;
import com.alderex.player.model.CommandSubCode;
import com.alderex.player.model.CommandTest;
import com.alderex.player.model.CommandType;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechRecognizer;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The display device over MQTT, with a real broker (mosquitto) on 127.0.0.1 and a second Paho client playing
 * the display: it shows a token, listens on topic token and sends on topic token-1.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    /**
     * Random for each test, so messages left from another test or run never reach this subscriber.
     */
    private final String token = "display-" + UUID.randomUUID();
    /**
     * Filled on Paho's callback thread and drained on the test thread, so it must be a thread-safe
     * queue.
     */
    private final BlockingQueue<CommandPackge> received = new LinkedBlockingQueue<>();
    private MqttClient display;

    @Before
    public void setUp() throws Exception {
        // A random client id keeps this client from clashing with the phone's, since the broker
        // drops a client whose id is reused.
        display = new MqttClient(Broker.url(), "display-" + UUID.randomUUID(), new MemoryPersistence());
        display.connect();
        // Subscribes with QoS 0 and routes every message to receive.
        display.subscribe(token, 0, this::receive);
        Broker.bindMqttService();
        Backend.logIn("alice", "alice123");
    }

    @After
    public void tearDown() throws Exception {
        // Lets outstanding backend calls finish before the connection and learner are reset under
        // them.
        Backend.waitForCalls();
        MqttHelper.getInstance().disconnect();
        // connect switches the singleton's output device away from the phone, so it is put back
        // for later tests.
        UserManager.Instance().setOutputDevice(UserManager.OUTPUT_PHONE);
        UserManager.Instance().getLearner().setCourse(null);
        // Clears any speech a test queued and never consumed.
        SpeechRecognizer.clearSpeech();
        display.disconnect();
        display.close();
    }

    private void receive(String topic, MqttMessage message) {
        // Decodes the payload as UTF-8 JSON into a command package.
        received.add(JSON.parseObject(new String(message.getPayload(), StandardCharsets.UTF_8), CommandPackge.class));
    }

    /** Types the display's token on the connect screen and waits until the phone plays on the display. */
    private TvLoginActivity connect() {
        TvLoginActivity tvLogin = connect(token);
        // Unlike connect(token), also waits for the output device to become 100, so callers know
        // the connection finished.
        Backend.waitFor(() -> UserManager.Instance().getOutputDevice() == 100);
        return tvLogin;
    }

    /** Types a display's token on the connect screen and taps connect. */
    private static TvLoginActivity connect(String token) {
        TvLoginActivity tvLogin = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        ((EditText) tvLogin.findViewById(R.id.tv_token)).setText(token);
        tvLogin.findViewById(R.id.button_connect).performClick();
        return tvLogin;
    }

    /** The phone's MQTT client, which MqttHelper keeps to itself. */
    private static MqttAndroidClient phoneClient() throws ReflectiveOperationException {
        // MqttHelper keeps its client in a private field, read here by reflection; renaming that
        // field breaks these tests.
        Field client = MqttHelper.class.getDeclaredField("mqttAndroidClient");
        client.setAccessible(true);
        return (MqttAndroidClient) client.get(MqttHelper.getInstance());
    }

    /** The next command package the display receives. */
    private CommandPackge next() {
        // After waitFor succeeds the queue is non-empty and only this thread removes from it, so
        // poll does not return null here.
        Backend.waitFor(() -> !received.isEmpty());
        return received.poll();
    }

    /** Type, code and sub-code (0 when none) of a package. */
    private static void assertCommand(CommandPackge command, CommandType type, CommandCode code, CommandSubCode subCode) {
        assertEquals(type.type(), command.getType());
        assertEquals(code.code(), command.getCode());
        // A null sub-code is compared as 0.
        assertEquals(subCode == null ? 0 : subCode.code(), command.getSubCode());
    }

    /** A seeded course of alice's, made the learner's current course. */
    private static Course learn(int courseId) {
        Course course = new Gson().fromJson(Backend.server().store().findById("courses", courseId), Course.class);
        UserManager.Instance().getLearner().setCourse(course);
        return course;
    }

    @Test
    public void connectSendsTheLoggedInUserToTheDisplayAndPlaysThere() {
        TvLoginActivity tvLogin = connect();

        assertTrue(tvLogin.isFinishing());
        CommandPackge login = next();
        assertCommand(login, CommandType.COMMAND, CommandCode.LOGIN, null);
        assertEquals(CommandStatus.SUCCESS.status(), login.getStatus());
        CommandLogin data = JSON.parseObject(login.getData(), CommandLogin.class);
        // The seeded user is expected as id 1, with login status 1.
        assertEquals(1, data.getUserId());
        assertEquals(1, data.getStatus());
    }

    @Test
    public void anotherDisplaysTokenLogsInThereAndDropsTheFirstConnection() throws Exception {
        connect();
        next();
        // Kept before reconnecting, so it can be checked once MqttHelper has moved to the other
        // display.
        MqttAndroidClient first = phoneClient();
        String other = "display-" + UUID.randomUUID();
        // Both token topics feed the same queue, so the second login arrives through next like any
        // other package.
        display.subscribe(other, 0, this::receive);
        connect(other);

        assertCommand(next(), CommandType.COMMAND, CommandCode.LOGIN, null);
        // Connecting to another display must disconnect the first client.
        Backend.waitFor(() -> !first.isConnected());
    }

    @Test
    public void connectingAgainAfterDisconnectingLogsInAgain() {
        connect();
        next();
        // After an explicit disconnect, connecting with the same token must send a fresh login.
        MqttHelper.getInstance().disconnect();
        connect(token);

        assertCommand(next(), CommandType.COMMAND, CommandCode.LOGIN, null);
    }

    @Test
    public void connectingAgainAfterTheConnectionWasLostLogsInAgain() throws Exception {
        connect();
        next();
        // The broker drops the phone when another client comes with the phone's client id.
        MqttClient twin = new MqttClient(Broker.url(), phoneClient().getClientId(), new MemoryPersistence());
        twin.connect();
        // Waits until MqttHelper has logged the loss before reconnecting.
        Backend.waitFor(() -> ShadowLog.getLogsForTag("MqttHelper").stream().anyMatch(log -> log.msg.equals("connection lost")));
        twin.disconnect();
        twin.close();
        connect(token);

        assertCommand(next(), CommandType.COMMAND, CommandCode.LOGIN, null);
    }

    @Test
    public void watchControlsReachTheDisplayAsCommandPackages() {
        connect();
        next();
        learn(1);
        ActivityController<WatchActivity> controller = Robolectric.buildActivity(WatchActivity.class).setup();
        WatchActivity watch = controller.get();
        watch.findViewById(R.id.buttonPlay).performClick();
        watch.findViewById(R.id.buttonNext).performClick();
        watch.findViewById(R.id.buttonPrev).performClick();
        // Pausing the screen sends the STOP control.
        controller.pause();

        // The first package is the WATCH START command, then one CONTROL for each tap in tap
        // order, then STOP.
        assertCommand(next(), CommandType.COMMAND, CommandCode.WATCH, CommandSubCode.START);
        assertCommand(next(), CommandType.CONTROL, CommandCode.WATCH, CommandSubCode.PLAY);
        assertCommand(next(), CommandType.CONTROL, CommandCode.WATCH, CommandSubCode.NEXT);
        assertCommand(next(), CommandType.CONTROL, CommandCode.WATCH, CommandSubCode.PREV);
        CommandPackge stop = next();
        assertCommand(stop, CommandType.CONTROL, CommandCode.WATCH, CommandSubCode.STOP);
        assertEquals(CommandStatus.SUCCESS.status(), stop.getStatus());
        // The STOP data carries the current course id, 1.
        assertEquals(1, JSON.parseObject(stop.getData()).getIntValue("id"));
        // Lets backend calls finish before the activity is destroyed.
        Backend.waitForCalls();
        controller.stop().destroy();
    }

    @Test
    public void testStartReachesTheDisplayWithTheChosenCharacter() {
        connect();
        next();
        learn(1);
        // Reset in finally, since the learner is shared with later tests.
        UserManager.Instance().getLearner().setCharacter("Tom");
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        try {
            controller.get().findViewById(R.id.buttonFunction).performClick();

            CommandPackge start = next();
            assertCommand(start, CommandType.COMMAND, CommandCode.TEST, CommandSubCode.START);
            CommandTest data = JSON.parseObject(start.getData(), CommandTest.class);
            assertEquals("Tom", data.getCharacter());
            // The scene comes from course 1.
            assertEquals("airport", data.getScene());
        } finally {
            UserManager.Instance().getLearner().setCharacter(null);
            Backend.waitForCalls();
            controller.destroy();
        }
    }

    @Test
    public void recognizeCommandFromTheDisplaySendsBackTheWords() throws Exception {
        connect();
        next();
        learn(1);
        // Queues the text the speech recognizer returns next.
        SpeechRecognizer.queueSpeech("I would like a window seat");
        CommandPackge recognize = new CommandPackge();
        recognize.setType(CommandType.COMMAND.type());
        recognize.setCode(CommandCode.RECOGNIZE.code());
        byte[] command = JSON.toJSONString(recognize).getBytes(StandardCharsets.UTF_8);
        // The phone listens on the token plus "-1"; sent with QoS 0 and not retained.
        display.publish(token + "-1", command, 0, false);

        CommandPackge result = next();
        assertCommand(result, CommandType.COMMAND, CommandCode.RECOGNIZE, CommandSubCode.RECOGNIZE_RESULT);
        assertEquals(CommandStatus.SUCCESS.status(), result.getStatus());
        RecognizeResult words = JSON.parseObject(result.getData(), RecognizeResult.class);
        // A successful recognition returns code 1 with the words.
        assertEquals(1, words.getCode());
        assertEquals("I would like a window seat", words.getResult());

        // Silence answers "no speech" without the last sentence.
        SpeechRecognizer.queueSpeech("");
        // Reuses the same command bytes; with empty speech queued, the reply must carry code 10118
        // and an empty result.
        display.publish(token + "-1", command, 0, false);
        RecognizeResult silence = JSON.parseObject(next().getData(), RecognizeResult.class);
        assertEquals(10118, silence.getCode());
        assertEquals("", silence.getResult());
    }
}
