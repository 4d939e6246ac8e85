/*
 * Wraps the backend's user and course requests behind one shared controller whose methods enqueue
 * an HTTP call and return at once. Each result arrives later through the listener the caller
 * passed. Course and friend loads report a status code with data or null, and the focus check
 * reports a boolean. The QR friend add reports nothing back. All requests go through the app-wide
 * Retrofit instance and its OkHttp client, so they share that client's setup.
 */
package com.alderex.player.controller;

import android.util.Log;

import com.google.gson.Gson;
import com.alderex.player.activity.callback.FocusCallback;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.data.model.UserFocus;
import com.alderex.player.service.CourseService;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserController {

    private static final String TAG = "UserController";
    /**
     * Created by the first Instance() call and then returned to every later caller.
     */
    private static UserController _instance = null;

    /**
     * Built once per controller from the shared Retrofit instance and reused by isFocus and
     * findUserFriend. LoadCourseByScene creates its own CourseService on each call instead.
     */
    private UserService userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);


    private UserController() {}

    public static UserController Instance() {
        if (_instance == null) {
            _instance = new UserController();
        }
        return _instance;
    }

    /**
     * Tag passed as the first DataResult argument so one listener can tell loads apart.
     * LoadCourseByScene always sends CTL_LOAD_COURSE_BY_SCENE.
     */
    public enum ControlerType {

        CTL_LOAD_COURSE_BY_SCENE(1000);

        private final int value;

        ControlerType (int value) {
            this.value = value;
        }
    }


    /**
     * 加载 场景 课程包
     * @param sceneKey scene key
     * @param result 回调
     */
    public void LoadCourseByScene (String sceneKey, DataResult<Course> result) {
        CourseService courseService = RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class);
        courseService.findByScene(sceneKey).enqueue(new Callback<ApiResult<Course>>() {
            @Override
            public void onResponse(Call<ApiResult<Course>> call, Response<ApiResult<Course>> response) {
                // A non-success HTTP status is reported as -1, like a network failure.
                if (response.isSuccessful()) {
                    // The server wraps payloads in ApiResult. The course is its data field and is
                    // handed on with status 1.
                    Course course = response.body().getData();

                    // 回调课程包数据
                    result.OnDataLoaded(ControlerType.CTL_LOAD_COURSE_BY_SCENE, 1, course);
                } else {
                    result.OnDataLoaded(ControlerType.CTL_LOAD_COURSE_BY_SCENE, -1, null);
                }


            }

            @Override
            public void onFailure(Call<ApiResult<Course>> call, Throwable t) {
                result.OnDataLoaded(ControlerType.CTL_LOAD_COURSE_BY_SCENE, -1, null);
                // The listener is told before logging. String.valueOf turns a null message into
                // the text "null", since a Throwable may carry no message.
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }



    /**
     * 加友 （二维码方案）
     * @param url
     */
    public void addFriendByQr(String url, int focusUserId) {
        // The form body carries one field, user_id, with the target id written in decimal, so 42
        // is sent as user_id=42.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", String.format("%d", focusUserId));
        RequestBody requestBody = builder.build();
        // The app's client, so the call carries the logged-in user's token.
        OkHttpClient okHttpClient = (OkHttpClient) RetrofitClientInstance.getRetrofitApiInstance().callFactory();
        // The URL is used exactly as given, not resolved against Retrofit's base URL.
        Request request = new Request.Builder().url(url).post(requestBody).build();
        okhttp3.Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own dispatcher threads, and neither outcome is passed
        // back to the caller of addFriendByQr.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // string() reads the whole body into memory and can be called only once. Gson
                    // then maps that JSON text to a UserFocus.
                    UserFocus focus = gson.fromJson(response.body().string(), UserFocus.class);

                }
            }
        });
    }

    /**
     * 是否已关注某个用户，结果通过回调返回：True 已经关注，False 无关注
     * @param userId
     * @param focusUserId
     * @param focusCallback
     */
    public void isFocus (int userId,  long focusUserId, FocusCallback focusCallback) {
        userService.fetchFocus(userId, focusUserId).enqueue(new Callback<ApiResult<UserFocus>>() {
            @Override
            public void onResponse(Call<ApiResult<UserFocus>> call, Response<ApiResult<UserFocus>> response) {
                // A non-success HTTP status, like a network failure, reports false.
                if (response.isSuccessful()) {
                    // Only is_focus equal to 1 counts as followed. A value of 0, or any other
                    // value, reports false.
                    int status = response.body().getData().getIs_focus();

                    if (status == 1) {
                        focusCallback.OnFocus(true);
                    } else {
                        focusCallback.OnFocus(false);
                    }

                } else {
                    focusCallback.OnFocus(false);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserFocus>> call, Throwable t) {
                focusCallback.OnFocus(false);
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * 获得用户好友
     * @param userId
     * @param result
     */
    public void findUserFriend (int userId, UserFriendListener result) {
        userService.findFriend(userId).enqueue(new Callback<ApiResult<List<User>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<User>>> call, Response<ApiResult<List<User>>> response) {
                // Unlike LoadCourseByScene, this keeps two failure codes. A non-success HTTP reply
                // gives 0, a failed call gives -1, and success gives 1 with the list.
                if (response.isSuccessful()) {
                    List<User> userList = response.body().getData();
                    result.OnFriendLoaded(1, userList);
                } else {
                    result.OnFriendLoaded(0, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<User>>> call, Throwable t) {
                result.OnFriendLoaded(-1, null);
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

}
