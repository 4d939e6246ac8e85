/*
 * Declares two Retrofit POST endpoints. fetchRecord sends test_id as a URL query with no body, and
 * signin sends a caller-built RequestBody unchanged.
 */
package com.alderex.player.service;

import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Record;
import com.alderex.player.activity.data.model.SigninRecord;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StudyService {

    @POST("course/study-record")
    Call<ApiResult<List<Record>>> fetchRecord(@Query("test_id") long test_id);

    @POST("user/signin-record")
    Call<ApiResult<SigninRecord>> signin(@Body RequestBody json);
}
