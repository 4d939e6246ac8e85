/*
 * Lazily builds and caches two Retrofit instances on first request. The app API one uses an OkHttp
 * client that adds the bearer token and refreshes it on 401 through AuthenticatorInterceptor. The
 * payment center one has its own Gson settings and an RxJava2 call adapter. Each base URL comes
 * from a system property, with a built-in default when the property is unset.
 */
package com.alderex.player.service;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class RetrofitClientInstance {
    private static Retrofit retrofit = null;
    private static Retrofit retrofitPayment = null;
    public static Retrofit getRetrofitApiInstance() {
        if (retrofit == null) {

            String baseUrl = System.getProperty("app.api.url", "https://api.app-backend.example");
            AuthenticatorInterceptor authenticatorInterceptor = new AuthenticatorInterceptor(baseUrl);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Added as an application interceptor, so it sees each call once and may proceed a
            // second time for the retry.
            builder.interceptors().add(authenticatorInterceptor);
            OkHttpClient okHttp = builder.build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(okHttp)
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getRetrofitPaymentInstance() {
        if(retrofitPayment == null){
            // UPPER_CAMEL_CASE writes a field orderId as OrderId, serializeNulls keeps null fields
            // in the JSON, and setVersion excludes members whose @Since is above 1.0.
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .serializeNulls()
                    .setDateFormat(DateFormat.LONG)
                    .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                    .setPrettyPrinting()
                    .setVersion(1.0)
                    .create();
            String baseUrl = System.getProperty("app.pay.url", "https://pay.pay-center.example");
            retrofitPayment = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create())
                    .build();
        }

        return retrofitPayment;
    }
}
