package com.example.gw.insurance.common.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts the form and returns the body text; an unsuccessful status throws like a failed call.
     */
    public static String doPost(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
