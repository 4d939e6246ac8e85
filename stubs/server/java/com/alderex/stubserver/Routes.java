/*
 * Part of the stand-in for the app's backend (api.app-backend.example): see StubServer.
 */
package com.alderex.stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The route table: HTTP method and exact path to a handler, and the set of paths that need no access token.
 * Each area (AuthApi, ...) fills it in its {@code register(Routes, Store)} before the server starts.
 */
public class Routes {

    /** Answers one call: returns the envelope's data, or throws an ApiError. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private final Map<String, Map<String, Handler>> byPath = new HashMap<>();
    private final Set<String> permitted = new HashSet<>();

    public void get(String path, Handler handler) {
        add("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        add("POST", path, handler);
    }

    /** Registers a handler for a method and an exact path such as "/user/login". */
    public void add(String method, String path, Handler handler) {
        Map<String, Handler> methods = byPath.computeIfAbsent(path, p -> new HashMap<>());
        if (methods.put(method, handler) != null) {
            throw new IllegalStateException("route registered twice: " + method + " " + path);
        }
    }

    /** Adds a path to the whitelist: calls to it need no access token. */
    public void permit(String path) {
        permitted.add(path);
    }

    /** The handlers of a path by method, or null for an unknown path. */
    Map<String, Handler> methods(String path) {
        return byPath.get(path);
    }

    boolean isPermitted(String path) {
        return permitted.contains(path);
    }
}
