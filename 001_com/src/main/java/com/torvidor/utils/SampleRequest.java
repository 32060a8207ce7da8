package com.torvidor.utils;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public class SampleRequest {

    public static final OkHttpClient sClient = new OkHttpClient();

    public static final Gson gson = new Gson();
}
