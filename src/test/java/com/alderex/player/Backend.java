package com.alderex.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.service.RetrofitClientInstance;

import com.alderex.stubserver.PayCenter;
import com.alderex.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The stub backend shared by the tests of one run, and waiting for the app's network callbacks. */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    /**
     * Synchronized and created once per JVM, so every test of a run shares one server and one
     * store.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            // Port 0 lets the OS choose any free port.
            server = StubServer.start(0);
            // Points the app's hosts at the stub; the API and course hosts take its base URL, the
            // WeChat and QR hosts only loopback and port.
            System.setProperty("app.api.url", server.baseUrl());
            System.setProperty("app.course.url", server.baseUrl());
            System.setProperty("app.wechat.url", "http://127.0.0.1:" + server.port());
            // The pay centre is started on the stub's store.
            System.setProperty("app.pay.url", PayCenter.start(server.store()).baseUrl());
            System.setProperty("app.qr.host", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Logs in on the log-in screen as a user does; returns the screen once it has finished. */
    public static LoginActivity logIn(String username, String password) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // A refused log-in never finishes, so this then throws AssertionError after the 10 s limit
        // of waitFor.
        waitFor(login::isFinishing);
        return login;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only between looper runs, so a callback that blocks can overrun
        // it.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs what network threads have posted to the main thread; the short sleep gives
            // those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs once more after the condition holds, so work posted by the last callback is not
        // left pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app's HTTP client has no call queued or running and their answers have been
     * delivered, so that no answer reaches a screen after it is destroyed, or the next test.
     */
    public static void waitForCalls() {
        // Assumes the Retrofit call factory is an OkHttpClient; any other factory fails here with
        // ClassCastException.
        Dispatcher dispatcher = ((OkHttpClient) RetrofitClientInstance.getRetrofitApiInstance().callFactory()).dispatcher();
        // All three must hold at once, because a finished call can still have its answer queued on
        // the main looper.
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
