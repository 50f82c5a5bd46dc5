/*
 * Keeps one lazily built Retrofit instance in static fields and hands out service implementations
 * from it. createRetrofit builds a new OkHttp client with 30-second connect, read and write
 * timeouts, points Retrofit at AppConstants.BASE_URL with a Gson converter, stores both and
 * returns the Retrofit. createService and getRetrofit call it only while the stored instance is
 * null, and clearRetrofit nulls it so the next request rebuilds it.
 */
package com.tormevex.cbtmidwives.webservice;

import android.os.Handler;
import android.os.Looper;

import com.tormevex.cbtmidwives.custom.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {
    private static Retrofit retrofit_auth = null;
    private static Retrofit retrofit_noauth = null;
    private static OkHttpClient client_auth = null;
    private static OkHttpClient client_noauth = null;

    /**
     * Each call returns a new service object, but all of them share the same stored Retrofit and
     * client.
     */
    public static <S> S createService(Class<S> serviceClass) {
        if (retrofit_noauth == null) {
            return createRetrofit().create(serviceClass);
        }
        return retrofit_noauth.create(serviceClass);
    }

    public static Retrofit createRetrofit() {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();        // creating new http client
        httpClient.connectTimeout(30, TimeUnit.SECONDS);            // Setting Http Client Timeout
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);

        client_noauth = httpClient.build();
        retrofit_noauth = new Retrofit.Builder()
                .baseUrl(AppConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client_noauth)
                // Replies reach the screens on the main thread, as Retrofit itself does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit_noauth;
    }

    /**
     * Only the Retrofit references are nulled; the next createService or getRetrofit call builds a
     * fresh client through createRetrofit.
     */
    public static void clearRetrofit() {
        retrofit_auth = null;
        retrofit_noauth = null;
    }

    public static Retrofit getRetrofit() {
        if (retrofit_noauth == null) {
            return createRetrofit();
        }
        return retrofit_noauth;
    }
}
