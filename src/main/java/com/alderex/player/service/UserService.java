package com.alderex.player.service;

import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Comment;
import com.alderex.player.activity.data.model.DiyVideo;
import com.alderex.player.activity.data.model.Script;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.data.model.UserComment;
import com.alderex.player.activity.data.model.UserFocus;
import com.alderex.player.activity.data.model.UserInfo;
import com.alderex.player.activity.data.model.UserLike;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.activity.data.model.UserViewVideo;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for users, their videos, likes, comments, follows and DIY videos. Every method
 * returns a Call, as the plain client has no Rx adapter. A RequestBody parameter is the JSON text
 * the caller built; ids go in the query string.
 */
public interface UserService {

    // --- log in and account ---

    /** Logs in with the JSON {"username","password"}; data is the user with its tokens. */
    @POST("user/login")
    Call<ApiResult<User>> login(@Body RequestBody json);

    /** Exchanges the auth key for a new access token, returned in data.access_token. */
    @GET("user/refresh-token")
    Call<ApiResult<User>> refreshToken(@Query("auth_key") String authKey);

    /** Logs in with a WeChat openid and the WeChat profile as a User JSON; data is the user. */
    @POST("user/login-wx")
    Call<ApiResult<User>> loginWithWX(@Query("openid") String openid, @Body RequestBody json);

    /** Registers a user from the SignupInfo JSON. */
    @POST("user/signup")
    Call<ApiResult<User>> signup(@Query("phone") String phone, @Body RequestBody json);

    /** Creates a not yet registered user; data is the activation code for the sign-up form. */
    @POST("user/temp-user")
    Call<ApiResult<String>> createTempUser(@Query("code") String code, @Query("username") String username, @Query("phone") String phone);

    /** Looks a nickname up; non-null data means it is already taken. */
    @GET("user/check-username")
    Call<ApiResult<User>> checkUsername(@Query("nickname") String nickname);

    /** Saves the user from a User JSON; data is the stored user. */
    @POST("user/update")
    Call<ApiResult<User>> update(@Query("id") int userId, @Body RequestBody json);

    /** Uploads a new avatar as the part "avatar", with the user as the JSON part "json". */
    @Multipart
    @POST("user/avatar")
    Call<ApiResult<User>> updateAvatar(@Part MultipartBody.Part avatar, @Query("id") int userId, @Part("json") RequestBody json);

    // --- users and students ---

    /** Gets a user by id. */
    @GET("user/info")
    Call<ApiResult<User>> getInfo(@Query("id") long userId);

    /** Gets a user by id, for a user's page. */
    @GET("user/by-id")
    Call<ApiResult<User>> findById(@Query("id") long userId);

    /** Gets the follow, follower and like counters of a user. */
    @GET("user/user-info")
    Call<ApiResult<UserInfo>> getUserInfo(@Query("id") long userId);

    /** Gets the student record of a user. */
    @GET("student/by-user")
    Call<ApiResult<Student>> getStudentByUserId(@Query("user_id") int userId);

    // --- feeds and videos ---

    /** Gets the recommended video feed for a user. */
    @GET("video/recommend")
    Call<ApiResult<List<UserVideo>>> getRecommendVideo(@Query("user_id") int userId);

    /** Gets the videos of the users that a user follows. */
    @GET("video/focus")
    Call<ApiResult<List<UserVideo>>> getFocusVideo(@Query("user_id") int userId);

    /** Gets the videos a user posted. */
    @GET("video/by-user")
    Call<ApiResult<List<UserVideo>>> getUserVideo(@Query("user_id") long userId);

    /** Gets the videos a user liked. */
    @GET("video/liked")
    Call<ApiResult<List<UserVideo>>> getUserLikeVideo(@Query("user_id") long userId);

    /** Gets the videos of a user's activity. */
    @GET("video/activity")
    Call<ApiResult<List<UserVideo>>> getUserActivityVideo(@Query("user_id") long userId);

    /**
     * Publishes a video of the logged-in user: the video file as the part "video", its cover image
     * as the part "cover" and the UserVideo (title, description, scene) as the JSON part "json";
     * data is the stored video.
     */
    @Multipart
    @POST("video/upload")
    Call<ApiResult<UserVideo>> uploadVideo(@Part MultipartBody.Part video, @Part MultipartBody.Part cover, @Part("json") RequestBody json);

    // --- likes comments views ---

    /** Likes or unlikes a video from a UserLike JSON; data is the resulting like. */
    @POST("video/like")
    Call<ApiResult<UserLike>> postLike(@Body RequestBody json);

    /** Gets a user's like of a video with the video's like count. */
    @GET("video/like")
    Call<ApiResult<UserLike>> fetchLike(@Query("user_id") int userId, @Query("video_id") long videoId);

    /** Gets the comments on a video, each with its writer. */
    @GET("video/comment")
    Call<ApiResult<List<UserComment>>> getComment(@Query("video_id") long videoId);

    /** Posts a comment from a Comment JSON; data is the stored comment. */
    @POST("video/comment")
    Call<ApiResult<Comment>> postComment(@Body RequestBody json);

    /** Gets the number of comments on a video. */
    @GET("video/comment-count")
    Call<ApiResult<Long>> getVideoCommentCount(@Query("video_id") long videoId);

    /** Records that a user viewed a video, from a UserViewVideo JSON. */
    @POST("video/view")
    Call<ApiResult<UserViewVideo>> postUserViewVideo(@Body RequestBody json);

    // --- follow and friends ---

    /** Follows a user from a UserFocus JSON; data is the resulting follow. */
    @POST("user/focus")
    Call<ApiResult<UserFocus>> postFocus(@Query("user_id") int userId, @Body RequestBody json);

    /** Gets whether a user follows another. */
    @GET("user/focus")
    Call<ApiResult<UserFocus>> fetchFocus(@Query("user_id") int userId, @Query("focus_user_id") long focusUserId);

    /** Stops following a user; data is the resulting follow. */
    @POST("user/unfocus")
    Call<ApiResult<UserFocus>> Unfocus(@Query("user_id") int userId, @Query("focus_user_id") long focusUserId);

    /** Gets the friends of a user. */
    @GET("user/friends")
    Call<ApiResult<List<User>>> findFriend(@Query("user_id") int userId);

    /** Gets whether a user follows the user with a phone number. */
    @GET("user/focus-by-phone")
    Call<ApiResult<UserFocus>> findFocusByPhone(@Query("user_id") int userId, @Query("phone") String phone);

    // --- DIY videos ---

    /** Gets a user's DIY videos. */
    @GET("diy-video/by-user")
    Call<ApiResult<List<DiyVideo>>> getDiyVideo(@Query("user_id") int userId);

    /** Gets the script lines of a DIY video. */
    @GET("diy-video/scripts")
    Call<ApiResult<List<Script>>> shortVideoDiy(@Query("id") int diyVideoId);

    /** Makes a DIY video of a scene from the script lines JSON, in their order; data is the lines. */
    @POST("diy-video/generate")
    Call<ApiResult<List<Script>>> generateDiyVideo(@Query("user_id") int userId, @Query("scene") String scene, @Body RequestBody json);
}
