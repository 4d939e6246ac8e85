/*
 * Posts a BuyRecord body to /center/prepay, resolved from the host root, and returns a
 * PrepayResult.
 */
package com.alderex.player.service;

import com.alderex.player.payment.BuyRecord;
import com.alderex.player.payment.PrepayResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PaymentService {
    @POST("/center/prepay")
    Call<PrepayResult> prepay(@Body BuyRecord buyRecord);
}
