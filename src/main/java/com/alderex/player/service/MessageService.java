/*
 * Declares one Retrofit GET endpoint under the v3 path that returns the message types wrapped in
 * ApiResult.
 */
package com.alderex.player.service;

import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.MessageType;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MessageService {
    @GET("v3/message/type")
    Call<ApiResult<List<MessageType>>> getMessageTypes();
}
