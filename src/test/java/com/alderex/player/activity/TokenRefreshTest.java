/*
 * Checks the token refresh path in two ways. The first uses the app's own Retrofit client against
 * the stub backend after every token there has been expired, and checks both the answer and where
 * the new token is kept. The second uses a bare OkHttp client holding only
 * AuthenticatorInterceptor against a local server that answers every request with 401 and no body.
 */
package com.alderex.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alderex.player.Backend;
import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.AuthenticatorInterceptor;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** Stay logged in: an expired token is refreshed once through AuthenticatorInterceptor and the call retried. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void expiredTokenIsRefreshedAndKept() throws Exception {
        Backend.logIn("bob", "bob12345");
        String oldToken = UserManager.Instance().getUser().getAccess_token();

        // Invalidates the tokens issued so far, so the next call is refused and has to go through
        // the refresh.
        Backend.server().expireTokens();
        UserService userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        // execute runs the call synchronously on this thread, including any refresh and retry, so
        // no looper wait is needed before the assertions.
        Response<ApiResult<Student>> response = userService.getStudentByUserId(2).execute();

        assertTrue(response.isSuccessful());
        // User 2 maps to student 12 in the stub store, so this id proves the retried call
        // succeeded.
        assertEquals(12, response.body().getData().getId());
        String newToken = UserManager.Instance().getUser().getAccess_token();
        assertNotEquals(oldToken, newToken);
        User stored = AppDatabase.getDB().userDAO().getUser("bob");
        // The refreshed token must also be written to the database, not only held in UserManager.
        assertEquals(newToken, stored.getAccess_token());
    }

    @Test
    public void a401WithAnEmptyBodyReachesTheCaller() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 401 with no body at all.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthenticatorInterceptor("")).build();
            Request request = new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build();
            try (okhttp3.Response response = client.newCall(request).execute()) {
                // The 401 must reach the caller as a plain response rather than an exception.
                assertEquals(401, response.code());
            }
        } finally {
            server.stop(0);
        }
    }
}
