/*
 * Builds a Retrofit client for the server's POST "login" call, with Gson turning the reply into
 * LoginResponse. getService builds a new Retrofit object on every call.
 */
package com.game.puzzle.word.connect.wordlink2.api;

import com.game.puzzle.word.connect.wordlink2.api.model.LoginResponse;

import lib.core.net.ServerConfig;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The game server's account API.
 */
public class ApiClient {

    public interface ApiService {
        @POST("login")
        Call<LoginResponse> login(@Body RequestBody body);
    }

    public static ApiService getService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConfig.getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
