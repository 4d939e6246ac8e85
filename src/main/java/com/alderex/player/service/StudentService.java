/*
 * Declares Retrofit GET endpoints for a student's profile, wrong words, reports and learning time.
 */
package com.alderex.player.service;

import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Profile;
import com.alderex.player.activity.data.model.ReportItem;
import com.alderex.player.activity.data.model.Result;
import com.alderex.player.activity.data.model.WrongWord;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StudentService {

    @GET("user/profile")
    Call<Result<Profile>> profile(@Query("id") int id);

    @GET("v2/student/wrong-words")
    Call<Result<List<WrongWord>>> wrongWords(@Query("id") int id);


    @GET("v2/student/report")
    Call<Result<List<ReportItem>>> reportByStudent(@Query("id") int student_id);

    /**
     * Unlike the v2 report above, this one takes start and end strings plus the student as sid,
     * and returns an ApiResult instead of a Result.
     */
    @GET("student/report")
    Call<ApiResult<List<ReportItem>>> reportByStudentId(@Query("start") String start, @Query("end") String end, @Query("sid") int student_id);

    /**
     * The learning time arrives as a map from string keys to integers inside a Result.
     */
    @GET("student/learn-time")
    Call<Result<HashMap<String, Integer>>> getLearnTime(@Query("id")int id);
}
