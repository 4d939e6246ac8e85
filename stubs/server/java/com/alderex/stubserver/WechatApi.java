/*
 * Stands in for WeChat's open API host (api.weixin.qq.com; the app reads it from the setting app.wechat.url): the
 * OAuth paths sns/oauth2/access_token and sns/userinfo, answered as WeChat answers them, in plain JSON with
 * errors as {"errcode","errmsg"}. It shares the backend stand-in's port (see StubServer) under /sns/.
 */
package com.alderex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * WeChat log-in: a WeChat user who allows an app to log in gets a one-time auth code ({@link #authorize}, the
 * WeChat app's part); the app trades the code for an access token and the openid, then reads the user's profile.
 */
public final class WechatApi {

    private WechatApi() {
    }

    public static void register(HttpServer server, Store store) {
        server.createContext("/sns/", exchange -> handle(store, exchange));
    }

    /**
     * What the WeChat app does when its user allows the app to log in: keeps the user's profile ("openid",
     * "nickname", "sex", "province", "city", "country", "headimgurl", "unionid") and issues a one-time auth code.
     */
    public static String authorize(Store store, JsonObject profile) {
        String openid = profile.get("openid").getAsString();
        JsonObject known = store.find("wechat_users", "openid", openid);
        if (known == null) {
            store.insert("wechat_users", profile);
        } else {
            store.update("wechat_users", known.get("id").getAsLong(), profile);
        }
        String code = randomKey();
        JsonObject grant = new JsonObject();
        grant.addProperty("code", code);
        grant.addProperty("openid", openid);
        store.insert("wechat_codes", grant);
        return code;
    }

    private static void handle(Store store, HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/sns/oauth2/access_token")) {
                send(exchange, 200, accessToken(store, params));
            } else if (path.equals("/sns/userinfo")) {
                send(exchange, 200, userInfo(store, params));
            } else {
                send(exchange, 404, error(404, "no such path: " + path));
            }
        } finally {
            exchange.close();
        }
    }

    /** Trades an auth code (used once) for an access token of its WeChat user. */
    private static JsonObject accessToken(Store store, Map<String, String> params) {
        // Unlike WeChat, this checks no appid, secret or grant_type, and a code lapses only when
        // traded, never with time.
        JsonObject grant = store.find("wechat_codes", "code", String.valueOf(params.get("code")));
        if (grant == null) {
            return error(40029, "invalid code");
        }
        store.remove("wechat_codes", grant.get("id").getAsLong());
        JsonObject token = new JsonObject();
        token.addProperty("access_token", randomKey());
        token.addProperty("openid", grant.get("openid").getAsString());
        store.insert("wechat_tokens", token);
        JsonObject answer = token.deepCopy();
        answer.addProperty("expires_in", 7200);
        // This refresh_token is never stored, so nothing here accepts it later.
        answer.addProperty("refresh_token", randomKey());
        answer.addProperty("scope", "snsapi_userinfo");
        return answer;
    }

    /** The profile of the WeChat user of an access token. */
    private static JsonObject userInfo(Store store, Map<String, String> params) {
        // A token never expires here, though the answer gave expires_in 7200; WeChat rejects it
        // after that many seconds.
        JsonObject token = store.find("wechat_tokens", "access_token", String.valueOf(params.get("access_token")));
        if (token == null) {
            return error(40001, "invalid credential, access_token is invalid");
        }
        if (!token.get("openid").getAsString().equals(params.get("openid"))) {
            return error(40003, "invalid openid");
        }
        JsonObject profile = store.find("wechat_users", "openid", params.get("openid"));
        profile.remove("id");
        return profile;
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", errcode);
        error.addProperty("errmsg", errmsg);
        return error;
    }

    /** The query parameters, overridden by those of a form body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                into.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String randomKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
