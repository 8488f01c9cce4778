/*
 * Holds two lazily built Retrofit instances that share one OkHttp client (15 s connect, 20 s read
 * timeout), the same base URL and a main-looper callback executor; they differ only in the
 * converter, Gson objects for get() and plain strings for getStringInstance().
 */
package com.jalnoren.utils.downloadutils;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.utils.UrlUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit：get() 把回复转成对象，getStringInstance() 给回复原文。接口用 @Url 传完整地址；回调在主线程
 */
public class ApiManager {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static Retrofit gsonInstance;
    private static Retrofit stringInstance;

    /**
     * Synchronized so that concurrent first calls build a single instance; every later call
     * returns the cached one.
     */
    public static synchronized Retrofit get() {
        if (gsonInstance == null) {
            gsonInstance = builder().addConverterFactory(GsonConverterFactory.create()).build();
        }
        return gsonInstance;
    }

    public static synchronized Retrofit getStringInstance() {
        if (stringInstance == null) {
            stringInstance = builder().addConverterFactory(ScalarsConverterFactory.create()).build();
        }
        return stringInstance;
    }

    private static Retrofit.Builder builder() {
        // Posting through a main-looper Handler is what makes Retrofit's asynchronous callbacks
        // run on the UI thread.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(UrlUtil.getBaseUrl()).client(CLIENT).callbackExecutor(main::post);
    }
}
