/*
 * Adds a bearer Authorization header, taken from the in-memory user, to each request passing
 * through it, and on a 401 tries one token refresh and one retry. intercept reads the error body
 * to check that the server's own status field is also 401, then calls refreshToken. refreshToken
 * fetches a new token through the shared Retrofit API instance and writes it both to the
 * UserManager user and to the matching database row. The retried request reads the token back
 * through getToken, so refreshToken must update UserManager before intercept rebuilds the header.
 */
package com.alderex.player.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.data.dao.UserDAO;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.application.ClientApplication;
import com.alderex.player.common.AppPreferences;
import com.alderex.player.controller.UserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class AuthenticatorInterceptor implements Interceptor {

    private String baseUrl;
    public AuthenticatorInterceptor(String baseurl){
        this.baseUrl = baseurl;
    }


    /**
     * addHeader appends rather than replaces, so a request that already carries Authorization goes
     * out with both values.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .addHeader("Authorization", getToken());
        request = builder.build();
        Response response = chain.proceed(request);
        // Only an HTTP 401 is inspected; every other code is returned as received.
        if(response.code() == 401){
            // the body can only be read once, so it is read here and put back into a rebuilt response
            String json = response.body().string();
            MediaType mediaType = (response.body() != null && response.body().contentType() != null)
                    ? response.body().contentType() : MediaType.parse("application/json;charset=utf-8");
            Gson gson = new Gson();
            // Parsing into the raw ApiResult class reads only the wrapper's status. An empty body
            // gives null, so the rebuilt 401 is returned; malformed JSON makes Gson throw out of
            // intercept.
            ApiResult<User> apiResult = gson.fromJson(json, ApiResult.class);
            response = response.newBuilder()
                    .body(ResponseBody.create(mediaType, json))
                    .build();
            // A refresh runs only when the body's status is also 401 and a user is logged in.
            if(apiResult != null && apiResult.getStatus() == 401) {
                User user = UserManager.Instance().getUser();
                if (user != null) {
                    String token = refreshToken(user);
                    // TextUtils.isEmpty treats null and an empty string alike, so neither triggers
                    // a retry and the first 401 response is returned.
                    if (!TextUtils.isEmpty(token)){
                        // Rebuilt from the caller's original request, so only this one
                        // Authorization value is set, read by getToken from what refreshToken just
                        // stored.
                        Request newRequest = chain.request().newBuilder().header("Authorization", getToken()).build();
                        return chain.proceed(newRequest);
                    }
                }
            }
            return response;
        }else {
            return response;
        }
    }

    /**
     * With no logged-in user this yields "Bearer " followed by nothing rather than failing.
     */
    private String getToken(){
        return "Bearer " + (UserManager.Instance().getUser() != null ? UserManager.Instance().getUser().getAccess_token() : "");
    }



    /**
     * Fetches a new access token synchronously, stores it and returns it; a null user returns null
     * at once.
     */
    public static String refreshToken(User authUser) {
        if(authUser == null)
            return null;
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        String url;
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", authUser != null ? authUser.getAuth_key() : "");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, new JSONObject(params).toString());

        if(authUser != null) {
            url = String.format("https://api.app-backend.example/user/refresh-token?auth_key=%s", authUser.getAuth_key());
        }else{
            url = "https://api.app-backend.example/user/refresh-token?auth_key=" + "0";
        }
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        String token = "";
        try {
            String newToken = null;
            // The call goes through the shared API Retrofit instance, and so through this
            // interceptor, and execute blocks the current thread until a response arrives.
            Call<ApiResult<User>> call = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class).refreshToken(authUser.getAuth_key());
            retrofit2.Response<ApiResult<User>> apiResult = call.execute();
            // A response without a body throws here, and the catch leaves token as the empty
            // string.
            User user = apiResult.body().getData();
            // When the data is null, newToken stays null and null is returned.
            if(user != null) {
                newToken = user.getAccess_token();
                UserManager.Instance().getUser().setAccess_token(newToken);

                UserDAO userDAO = AppDatabase.getDB().userDAO();
                // The stored row is found by the username kept in preferences; if none matches,
                // only the in-memory user changes.
                User localUser = userDAO.getUser(AppPreferences.getUserName(ClientApplication.getInstance()));
                if(localUser != null){
                    localUser.setAccess_token(newToken);
                    userDAO.updateUser(localUser);
                }
            }
            token = newToken;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs after success and failure alike, so a failed refresh writes the empty string, or
        // null, over the in-memory token.
        if(UserManager.Instance().getUser() != null){
            UserManager.Instance().getUser().setAccess_token(token);
        }

        return token;
    }
}
