/*
 * Stands in for the payment center, https://pay.pay-center.example (RetrofitClientInstance's payment base,
 * app.pay.url): a small HTTP server on 127.0.0.1 with its one path, POST /center/prepay. Unlike the backend it
 * answers without an envelope, in the payment client's upper camel case keys. Orders go into the backend
 * stand-in's Store, kind "orders".
 */
package com.alderex.stubserver;

import com.google.gson.JsonElement;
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
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The payment center: a prepay call places an unpaid order for a course and answers its prepay id, which the
 * app hands to WeChat Pay. Only WeChat's confirmation would pay an order; nothing here does.
 */
public class PayCenter {

    private final HttpServer server;
    private final Store store;

    private PayCenter(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/center/prepay", this::prepay);
    }

    /** Starts a payment center on a free port of 127.0.0.1 that keeps its orders in the given store. */
    public static PayCenter start(Store store) {
        try {
            PayCenter payCenter = new PayCenter(store);
            payCenter.server.start();
            return payCenter;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL, e.g. "http://127.0.0.1:8081/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void prepay(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, null);
                return;
            }
            JsonObject record = parse(exchange.getRequestBody().readAllBytes());
            if (record == null || !record.has("CourseId") || !record.has("StudentId")) {
                send(exchange, 400, null);
                return;
            }
            long courseId = record.get("CourseId").getAsLong();
            long studentId = record.get("StudentId").getAsLong();
            if (store.findById("courses", courseId) == null || store.findById("students", studentId) == null) {
                send(exchange, 404, null);
                return;
            }
            JsonObject order = new JsonObject();
            order.addProperty("course_id", courseId);
            order.addProperty("student_id", studentId);
            order.addProperty("type", record.has("Type") ? record.get("Type").getAsInt() : 0);
            order.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("paid", false);
            order = store.insert("orders", order);
            JsonObject answer = new JsonObject();
            answer.addProperty("Prepay_id", order.get("prepay_id").getAsString());
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            send(exchange, 400, null);
        } finally {
            exchange.close();
        }
    }

    private static JsonObject parse(byte[] body) {
        try {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
