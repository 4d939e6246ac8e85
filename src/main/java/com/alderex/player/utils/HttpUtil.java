package com.alderex.player.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP requests outside the app's Retrofit services, such as the WeChat OAuth API.
 */
public class HttpUtil {
    /**
     * One shared client lets all calls reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts params as a form to url on the calling thread (so never on the main thread) and hands
     * the answer to the listener. Params whose value is null are left out.
     */
    public static void postRequest(String url, Map<String, String> params, HttpCallBackListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        String text;
        // try-with-resources closes the response on every path, including error statuses.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // An error status becomes an IOException, so it reaches onError the same way a
                // network failure does.
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            text = response.body().string();
        } catch (IOException e) {
            listener.onError(e);
            return;
        }
        // onFinish is called outside the try, so an exception thrown by the listener is not
        // reported back through onError.
        listener.onFinish(text);
    }
}
