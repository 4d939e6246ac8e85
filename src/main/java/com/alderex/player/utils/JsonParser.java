package com.alderex.player.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of the recognizer's dictation (IAT) JSON result.
 */
public class JsonParser {

    /**
     * Joins the first candidate word ("cw"[0]."w") of every "ws" entry, in order.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate is kept, so other alternatives for a word are dropped.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // A missing key or malformed JSON stops parsing; the words read so far are returned,
            // possibly an empty string.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
