/*
 * Stands in for the app's backend, https://api.app-backend.example (RetrofitClientInstance's API base): a small
 * HTTP server on 127.0.0.1 that serves the paths the app calls from an in-memory store seeded from seed.json.
 * Every answer is {"status", "message", "data"} with the HTTP status equal to "status". Tests start it in-process;
 * main runs it on its own.
 */
package com.alderex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in. Each area of the API registers its routes in the constructor, one line per area.
 */
public class StubServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Routes routes = new Routes();
    private final Gson dataGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Gson envelopeGson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(baseUrl());
        // log-in, tokens and students
        AuthApi.register(routes, store);
        // sign-up and WeChat
        SignupApi.register(routes, store);
        WechatApi.register(server, store);
        // courses
        CourseApi.register(routes, store);
        // speech-scored courses
        StudyApi.register(routes, store);
        // video feeds
        VideoApi.register(routes, store);
        // profile and account
        ProfileApi.register(routes, store);
        // reports, friends and messages
        ReportApi.register(routes, store);
        // course listing
        ListingApi.register(routes, store);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer stubServer = new StubServer(port);
            stubServer.server.start();
            return stubServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL, e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** Ends every access token now, so the next call gets 401 and the app must refresh. */
    public void expireTokens() {
        store.expireTokens();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/avatar/") && "GET".equals(exchange.getRequestMethod())) {
                sendImage(exchange, ProfileApi.avatarImage(store, path.substring("/avatar/".length())));
                return;
            }
            Map<String, Routes.Handler> methods = routes.methods(path);
            if (methods == null) {
                throw new ApiError(404, "no such path: " + path);
            }
            Routes.Handler handler = methods.get(exchange.getRequestMethod());
            if (handler == null) {
                throw new ApiError(405, "method not allowed");
            }
            Long userId = store.userIdOf(bearerToken(exchange.getRequestHeaders().getFirst("Authorization")));
            if (userId == null && !routes.isPermitted(path)) {
                throw new ApiError(401, "token expired");
            }
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), body, parseJson(body),
                    exchange.getRequestHeaders(), userId);
            send(exchange, 200, "success", handler.handle(request));
        } catch (ApiError e) {
            send(exchange, e.status, e.getMessage(), null);
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e), null);
        } finally {
            exchange.close();
        }
    }

    private static String bearerToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        String value = authorization.trim();
        return value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : value;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The body as JSON whatever the content type says, or null when it is empty or not JSON. */
    private static JsonElement parseJson(byte[] body) {
        if (body.length == 0) {
            return null;
        }
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void send(HttpExchange exchange, int status, String message, Object data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        envelope.add("data", data == null ? JsonNull.INSTANCE : dataGson.toJsonTree(data));
        byte[] bytes = envelopeGson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An image file (the users' avatars, which the app loads with no token). */
    private void sendImage(HttpExchange exchange, byte[] image) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/*");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    /** Runs the server on the port given (default 8080) and prints its base URL. */
    public static void main(String[] args) {
        StubServer stubServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stubServer.baseUrl());
    }
}
