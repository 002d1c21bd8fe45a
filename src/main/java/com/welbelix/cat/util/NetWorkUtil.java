/*
 * Performs blocking HTTP GET requests with up to three attempts and passes the outcome to an
 * optional callback and back to the caller. getRequest drives the retry loop, and doHttpResult4Get
 * makes one attempt and packs the success flag and body text into a NetResult. The static counter
 * getTimes is shared by all calls and is reset at the start of each getRequest. getInstance lazily
 * creates a single instance, but the request methods are themselves static.
 */
package com.welbelix.cat.util;

import android.util.Log;

import com.welbelix.cat.inf.IApiRequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtil {

    private static NetWorkUtil instance = null;
    private static int getTimes = 1; // 请求次数计数

    public static NetWorkUtil getInstance() {
        if (instance == null)
            instance = new NetWorkUtil();
        return instance;
    }

    /**
     * Runs on the calling thread and blocks until it finishes. With two failures then a success,
     * getTimes goes 1→2→3→4 and the loop breaks on success. If all three attempts fail, the loop
     * ends when getTimes reaches 4 and reports the last attempt's result.
     */
    public static String getRequest(String url, IApiRequestCallback requestCallback) {
        NetResult netResult = new NetResult();
        getTimes = 1;
        while (getTimes < 4) {// 失败时最多请求3次
            netResult = doHttpResult4Get(url);
            getTimes = getTimes + 1;
            if (netResult.isNetworkSucc)
                break;
        }

        // When a callback is given, it is invoked synchronously on this same thread before the
        // body text is returned.
        if (requestCallback != null)
            requestCallback.onRequestCallback(netResult.isNetworkSucc, netResult.resultContent);
        return netResult.resultContent;
    }

    // get请求
    private static NetResult doHttpResult4Get(String url) {
        HttpURLConnection conn = null;
        NetResult netResult = new NetResult();// 网络请求结果对象
        try {

            URL server = new URL(url);
            conn = (HttpURLConnection) server.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Only status 200 counts as success. Any other status stores a fixed failure message
            // without setting the success flag, so getRequest tries again.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int len = is.read(buffer);
                    if (len != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    } else {
                        // End of stream: the collected bytes are decoded with the platform default
                        // charset.
                        netResult.resultContent = new String(byteArrayOutputStream.toByteArray());
                        netResult.isNetworkSucc = true;
                        Log.d("untiy", "-------" + new String(byteArrayOutputStream.toByteArray()));
                        break;
                    }

                }
            } else {
                netResult.resultContent = "网络请求失败";
            }

        } catch (Exception e) {
            // A bad URL, a timeout or an I/O error is only printed, so this attempt returns
            // without the success flag set.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

        }
        return netResult;
    }

}
