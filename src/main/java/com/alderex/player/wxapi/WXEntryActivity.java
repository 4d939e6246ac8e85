/*
 * Completes the WeChat login started elsewhere in the app. It takes the SDK's auth response and
 * trades its code for an access token and openid. It then fetches the WeChat profile and logs that
 * profile into the app's backend. It replaces the stored local user, loads the matching student,
 * posts a sign-in record and finally opens MainActivity. Each step starts the next from its own
 * success callback, and a failed step stops the chain. The steps share state through the
 * UserManager singleton and the context field.
 */
package com.alderex.player.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.MainActivity;
import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.data.dao.UserDAO;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.SigninRecord;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.common.WechatClient;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.StudyService;
import com.alderex.player.service.UserService;
import com.alderex.player.utils.HttpCallBackListener;
import com.alderex.player.utils.HttpUtil;
import com.alderex.player.utils.Tool;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Both WeChat request URLs are built on this base, read from the JVM system property
     * app.wechat.url or the built-in default when that property is absent.
     */
    private static final String WX_API = System.getProperty("app.wechat.url", "https://api.weixin.qq.com");
    /**
     * Set in onCreate and used later by network callbacks to open SharedPreferences and to build
     * the MainActivity intent.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        context = this;
        // Passes the launching intent to the shared WeChat API object, which calls back onReq or
        // onResp on this activity.
        WechatClient.iwxapi.handleIntent(getIntent(), this);
    }

    /**
     * Requests sent from WeChat to the app are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only user-cancel and OK are handled; every other error code falls through to the finish
        // below.
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //获取用户信息
                String code = ((SendAuth.Resp) baseResp).code;
                //获取到Web授权access_token
                new Thread(){
                    @Override
                    public void run() {
                        getAccessToken(code);
                    }
                }.start();
                break;
        }
        // This runs for every error code, ERR_OK included, so the activity finishes while the
        // thread started above is still working.
        finish();
    }

    /**
     * The form params carry appid, secret, the one-time code and grant_type. On success fastjson
     * parses the reply into AccessToken and getUserInfo runs on another new thread; failures are
     * only logged.
     */
    private void getAccessToken(String code) {
        Map<String,String> params = new HashMap<>();
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("secret", "YOUR_WECHAT_APP_SECRET");
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        try {
            HttpUtil.postRequest(WX_API + "/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code", params, new HttpCallBackListener() {
                @Override
                public void onFinish(String response) {
                    AccessToken accessToken = JSON.parseObject(response,AccessToken.class);
                    new Thread() {
                        @Override
                        public void run() {
                            getUserInfo(accessToken.getAccess_token(), accessToken.getOpenid());
                        }
                    }.start();
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are logged and not rethrown, so the
            // login chain ends here.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Posts the token and openid to the userinfo path, parses the reply into WXUserInfo and hands
     * it to loginWithWX.
     */
    private void getUserInfo(final String accessToken, final String openid) {
        // 获取用户信息
        Map<String,String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openid);

        try {
            HttpUtil.postRequest(WX_API + "/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID", params, new HttpCallBackListener() {
                @Override
                public void onFinish(String response) {
                    WXUserInfo wxUserInfo = JSON.parseObject(response,WXUserInfo.class);
                    loginWithWX(wxUserInfo);
                }

                // A failed profile request ends the chain with no log and no message to the user.
                @Override
                public void onError(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies eight profile fields from the WeChat profile into a new User and sends it with the
     * openid to the backend; Retrofit runs the call asynchronously.
     */
    private void loginWithWX(final WXUserInfo wxUserInfo) {
        UserService userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        Gson gson = new Gson();
        User user = new User();
        user.setNickname(wxUserInfo.getNickname());
        user.setCity(wxUserInfo.getCity());
        user.setCountry(wxUserInfo.getCountry());
        user.setSex(wxUserInfo.getSex());
        user.setUnionid(wxUserInfo.getUnionid());
        user.setHeadimgurl(wxUserInfo.getHeadimgurl());
        user.setOid(wxUserInfo.getOpenid());
        user.setProvince(wxUserInfo.getProvince());
        // The body holds the User's Gson JSON text, labelled with the multipart/form-data media
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(user));
        Call<ApiResult<User>> call = userService.loginWithWX(wxUserInfo.getOpenid(), body);
        call.enqueue(new Callback<ApiResult<User>>() {
            @Override
            public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                Log.d("stattus_code", "" + response.raw().code());
                Log.d("stattus_code", "" + response.raw().message());
                // Only 2xx responses go on to loginSuccess; other statuses leave just the two log
                // lines above.
                if (response.isSuccessful()) {
                    loginSuccess(response.body().getData());
                }
            }
            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Persists the backend user, then asks for the student linked to that user's id. On success it
     * posts a SigninRecord, and once that call returns it saves the username and opens the
     * dashboard.
     */
    private void loginSuccess(final User loginUser) {
        UserDAO userDAO = AppDatabase.getDB().userDAO();
        // Clearing before the insert drops any earlier stored users, so this login replaces them.
        userDAO.deleteAll();
        userDAO.insert(loginUser);

        UserManager.Instance().setUser(loginUser);
        UserService userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        Call<ApiResult<Student>> call = userService.getStudentByUserId(loginUser.getId());
        call.enqueue(new Callback<ApiResult<Student>>() {
            @Override
            public void onResponse(Call<ApiResult<Student>> call, Response<ApiResult<Student>> response) {
                if (response.isSuccessful()) {
                    // The student must be stored here first, because the SigninRecord below reads
                    // both ids back through UserManager.
                    UserManager.Instance().getLearner().setStudent(response.body().getData());
                    // The pattern gives year/month/day then 24-hour time, in the device's default
                    // locale.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                    String timestamp = simpleDateFormat.format(new Date());
                    SigninRecord signinRecord = new SigninRecord(
                            UserManager.Instance().getUser().getId(),
                            UserManager.Instance().getLearner().getStudent().getId(),
                            Tool.getDeviceID(),
                            timestamp
                    );

                    String body = JSON.toJSONString(signinRecord);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
                    StudyService studyService = RetrofitClientInstance.getRetrofitApiInstance().create(StudyService.class);
                    Call<ApiResult<SigninRecord>> signinCall = studyService.signin(requestBody);
                    signinCall.enqueue(new Callback<ApiResult<SigninRecord>>() {
                        @Override
                        public void onResponse(Call<ApiResult<SigninRecord>> call, Response<ApiResult<SigninRecord>> response) {
                            SharedPreferences.Editor editor = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
                            editor.putString(getString(R.string.key_username), loginUser.getUsername());
                            // commit writes the preference synchronously on the callback's thread
                            // before the dashboard opens.
                            editor.commit();
                            loadDashboard();
                        }

                        @Override
                        public void onFailure(Call<ApiResult<SigninRecord>> call, Throwable t) {
                            // Only transport failures reach here; the user sees login_error and no
                            // dashboard opens.
                            Tool.Toast(getString(R.string.login_error));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiResult<Student>> call, Throwable t) {
                // A failed student lookup shows login_error and skips both the sign-in post and
                // the dashboard.
                Tool.Toast(getString(R.string.login_error));
            }
        });
    }

    /**
     * Reports RESULT_OK to any caller, starts MainActivity and closes this activity.
     */
    private void loadDashboard() {
        setResult(RESULT_OK);
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
