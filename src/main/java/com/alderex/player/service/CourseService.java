/*
 * Declares the Retrofit endpoints for course lists, reviews, videos, test scores, per-course
 * script data, scenes and study records. Each path without a leading slash resolves against the
 * base URL of the Retrofit instance that creates the service. Observable methods need an RxJava2
 * call adapter on that instance, while Call methods are run with execute or enqueue.
 */
package com.alderex.player.service;

import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.CourseTestScore;
import com.alderex.player.activity.data.model.CourseWrapper;
import com.alderex.player.activity.data.model.Result;
import com.alderex.player.activity.data.model.Scene;
import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.activity.data.model.StudentStudyRecord;
import com.alderex.player.activity.data.model.VideoWrapper;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CourseService {
    /**
     * Shares its path with highestRatedCourses; only the query parameters sent differ.
     */
    @GET("student/course-by-id")
    Observable<CourseWrapper> newestCourses(@Query("release_date.lte") String date, @Query("vote_count.gte") int time);

    @GET("student/course-by-id")
    Observable<CourseWrapper> highestRatedCourses(@Query("id") int id);

    @GET("course/reviews")
    Observable<CourseWrapper> reviews(@Query("course_id") int course_id);

    /**
     * The fixed language and page parameters stay in the path string, and Retrofit appends the
     * query value after them, URL-encoded.
     */
    @GET("3/search/movie?language=en-US&page=1")
    Observable<CourseWrapper> searchCourses(@Query("query") String query);

    /**
     * course_id is substituted into the path segment and encoded by Retrofit.
     */
    @GET("v1/course/{course_id}/videos")
    Observable<VideoWrapper> videos(@Path("course_id") int course_id);

    @GET("course/by-student")
    Observable<CourseWrapper> popularCourses(@Query("student_id") int student_id, @Query("page") int page);

    /**
     * A GET whose id and score travel as query parameters, with no request body.
     */
    @GET("student/update-student-score-record")
    Call<CourseTestScore> updateUserTestScore(@Query("id") int id, @Query("score") int score);

    /**
     * Form-encoded POST to the same path as addStudentScoreRecord, sending only these six fields;
     * Retrofit leaves any null String field out of the form.
     */
    @FormUrlEncoded
    @POST("student/create-student-score-record")
    Call<ApiResult<CourseTestScore>> createStudentScoreRecord(@Field("student_id")int student_id,
                                                              @Field("scene")String scene,
                                                              @Field("device_id")String device_id,
                                                              @Field("actor")String actor,
                                                              @Field("device_type")String device_type,
                                                              @Field("record_type")String record_type);

    /**
     * This and the next endpoint take a version plus course_id, while getCourseSlowScript sends
     * its course as plain id instead.
     */
    @GET("course/course-game-data")
    Call<ApiResult<List<Segment>>> getCourseGameData(@Query("version")int version, @Query("course_id")int course_id);

    @GET("course/course-sequence-script")
    Call<ApiResult<List<Segment>>> getCourseSequenceScriptData(@Query("version")int version, @Query("course_id")int course_id);

    @GET("course/get-course-slow-script")
    Call<ApiResult<List<Segment>>> getCourseSlowScript(@Query("version")int version, @Query("id")int id);

    /**
     * Multipart body made of a caller-built file part, which carries its own name and filename,
     * and a part named json that holds the given body.
     */
    @Multipart
    @POST("course/add-student-study-record")
    Call<ApiResult<StudentStudyRecord>> addStudentStudyRecord(@Part MultipartBody.Part file, @Part("json") RequestBody json);
    @GET("course/scene")
    Call<ApiResult<List<Scene>>> getScene();

    /**
     * The argument is named student_id but goes out as query id.
     */
    @GET("course/by-id")
    Call<ApiResult<List<Course>>> getCourseByStudentId(@Query("id")int student_id);

    /**
     * Same path as createStudentScoreRecord, with fifteen form fields. Int fields are always sent,
     * and any null String field is dropped from the form.
     */
    @FormUrlEncoded
    @POST("student/create-student-score-record")
    Call<ApiResult<StudentStudyRecord>> addStudentScoreRecord(@Field("school_id")int school_id,
                                                              @Field("class_id")int class_id,
                                                              @Field("student_id")int student_id,
                                                              @Field("course_id")int course_id,
                                                              @Field("sequence")int sequence,
                                                              @Field("test_id")int test_id,
                                                              @Field("scene")String scene,
                                                              @Field("device_id")String device_id,
                                                              @Field("actor")String actor,
                                                              @Field("learn")String learn,
                                                              @Field("begin_at")String beginAt,
                                                              @Field("script")String script,
                                                              @Field("answer")String answer,
                                                              @Field("wav")String wav,
                                                              @Field("score")int score);

    @GET("course/find-by-scene")
    Call<ApiResult<Course>> findByScene(@Query("scene")String scene);


    /**
     * The school id is sent as query oid, and the response uses the Result wrapper instead of
     * ApiResult.
     */
    @GET("course/all")
    Call<Result<List<Course>>> getCourses(@Query("oid")String school_id);
}
