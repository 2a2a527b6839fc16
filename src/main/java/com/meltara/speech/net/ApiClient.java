package com.meltara.speech.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meltara.speech.support.RequestInterceptor;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 对请求接口的封装
 */
@SuppressWarnings("all")
public class ApiClient {

    public Gson gson = new GsonBuilder().create();

    public static class SingletonHolder {
        public static final ApiClient INSTANCE = new ApiClient();
    }

    public <T> T createService(String baseUrl, final Class<T> apiService) {

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson));

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor());

        httpClientBuilder.proxy(Proxy.NO_PROXY);

        OkHttpClient client = httpClientBuilder.build();
        return builder.client(client).build().create(apiService);
    }
}
