/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient and reports each result to a
 * callback tagged with the caller's requestType. postRequest sends the body as a URL-encoded form
 * and getRequest sends a plain GET. Both go through enqueue, which turns OkHttp's failure and
 * response callbacks into a single success flag and text.
 */
package com.welbelix.tracksdk.net;

import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.inf.ApiRequestCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp异步请求。HTTP 2xx时回调(requestType, true, 返回内容)，失败或其他状态码时回调(requestType, false, 原因)
 */
public class ComOkHttpUtil {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=" + ComConstant.STRING_FORMAT);

    private static ComOkHttpUtil instance;

    /**
     * A single client, so every call shares its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static ComOkHttpUtil getInstance() {
        if (instance == null) {
            instance = new ComOkHttpUtil();
        }
        return instance;
    }

    public void postRequest(String url, int requestType, String body, ApiRequestCallback callback) {
        // The body is sent as given under FORM, so it must already be encoded key=value pairs.
        Request request = new Request.Builder().url(url).post(RequestBody.create(FORM, body)).build();
        enqueue(request, requestType, callback);
    }

    public void getRequest(String url, int requestType, ApiRequestCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        enqueue(request, requestType, callback);
    }

    private void enqueue(Request request, final int requestType, final ApiRequestCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own dispatcher threads, not the main thread, so callers
                // must switch threads for UI work.
                callback.onRequestCallback(requestType, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reading the body can throw, for example when the connection drops mid-body.
                    // The catch reports that as failure instead of letting it escape the callback.
                    String text = response.body().string();
                    if (response.isSuccessful()) {
                        callback.onRequestCallback(requestType, true, text);
                    } else {
                        callback.onRequestCallback(requestType, false, "HTTP " + response.code() + " " + text);
                    }
                } catch (IOException e) {
                    callback.onRequestCallback(requestType, false, e.toString());
                } finally {
                    // Closes the response on every path so its connection goes back to the pool.
                    response.close();
                }
            }
        });
    }
}
