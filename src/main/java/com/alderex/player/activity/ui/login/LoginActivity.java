/*
 * Signs a user in by user name and password, or hands off to WeChat or to sign-up. A password
 * login chains three server calls, each started only when the previous one succeeds: login returns
 * the User, getStudentByUserId returns that user's Student, and signin posts a SigninRecord. Along
 * the way the user replaces the rows of the Room user table, becomes UserManager's user and gives
 * the learner its student. Only after the sign-in call answers is the user name written to
 * preferences and the dashboard opened. Every failure point calls loginFailed, which hides the
 * spinner and shows the error.
 */
package com.alderex.player.activity.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alderex.player.R;
import com.alderex.player.activity.DashboardActivity;
import com.alderex.player.activity.SignupActivity;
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
import com.alderex.player.utils.Tool;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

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

/**
 * Logs in with user name and password, stores the user as the rest of the app reads it (Room,
 * preferences, UserManager, the learner's student) and opens the dashboard. Offers sign-up, which
 * comes back here when done.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    private EditText usernameEditText;
    private EditText passwordEditText;
    private ProgressBar loadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        loadingProgressBar = findViewById(R.id.loading);
        Button loginButton = findViewById(R.id.login);
        // Sign-up finishes this screen, so it is not left on the back stack under the sign-up
        // screen.
        loginButton.setOnClickListener(v -> login());
        findViewById(R.id.wechat_login).setOnClickListener(v -> wechatLogin());
        findViewById(R.id.signup).setOnClickListener(v -> {
            startActivity(new Intent(this, SignupActivity.class));
            finish();
        });
    }

    private void login() {
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        // An empty field gets an error on itself and no request is made.
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(username)) {
            usernameEditText.setError(getString(R.string.no_username_error));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.no_password_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The two fields go out as one JSON object, for example
        // {"username":"ann","password":"pw"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(params).toString());
        // The spinner stays up until loginFailed hides it or the activity finishes after a full
        // success.
        loadingProgressBar.setVisibility(View.VISIBLE);
        UserService userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        userService.login(body).enqueue(new Callback<ApiResult<User>>() {
            @Override
            public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                // Success needs both an HTTP 2xx status and a non-null data field in the
                // ApiResult; a 2xx answer that carries no user counts as a failed login.
                if (response.isSuccessful() && response.body().getData() != null) {
                    loginSuccess(response.body().getData());
                } else {
                    loginFailed();
                }
            }

            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                // String.valueOf turns a null message into the text "null".
                Log.e(TAG, String.valueOf(t.getMessage()));
                loginFailed();
            }
        });
    }

    /**
     * Asks WeChat to log the user in; WeChat answers through WXEntryActivity.
     */
    private void wechatLogin() {
        // WechatClient.iwxapi is created and registered in ClientApplication.onCreate, which runs
        // before any activity.
        if (!WechatClient.iwxapi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.not_install_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        WechatClient.iwxapi.sendReq(req);
    }

    /**
     * Shared by every failure point: a rejected login, a network error, the student lookup or the
     * sign-in post. The typed fields keep their text so the user can retry. A failure after
     * loginSuccess has started leaves the new user already stored in Room and in UserManager.
     */
    private void loginFailed() {
        loadingProgressBar.setVisibility(View.GONE);
        passwordEditText.setError(getString(R.string.login_error));
        Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show();
    }

    private void loginSuccess(final User loginUser) {
        // deleteAll before insert leaves the logged-in user as the table's only row.
        UserDAO userDAO = AppDatabase.getDB().userDAO();
        userDAO.deleteAll();
        userDAO.insert(loginUser);
        // The user is set in UserManager before the student lookup, whose result goes to
        // UserManager's learner.
        UserManager.Instance().setUser(loginUser);

        UserService userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        userService.getStudentByUserId(loginUser.getId()).enqueue(new Callback<ApiResult<Student>>() {
            @Override
            public void onResponse(Call<ApiResult<Student>> call, Response<ApiResult<Student>> response) {
                // A non-2xx answer fails the login; the student from a 2xx answer is used as
                // given.
                if (!response.isSuccessful()) {
                    loginFailed();
                    return;
                }
                Student student = response.body().getData();
                UserManager.Instance().getLearner().setStudent(student);
                // The sign-in time is the device's local time in the pattern year/month/day
                // hour:minute:second, on a 24-hour clock, with digits formatted for the default
                // locale.
                String timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
                // The record ties the user id, the student id and this device's id to that time.
                SigninRecord signinRecord = new SigninRecord(loginUser.getId(), student.getId(), Tool.getDeviceID(), timestamp);
                // fastjson serializes the record's properties into the JSON body.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(signinRecord));
                StudyService studyService = RetrofitClientInstance.getRetrofitApiInstance().create(StudyService.class);
                studyService.signin(requestBody).enqueue(new Callback<ApiResult<SigninRecord>>() {
                    @Override
                    public void onResponse(Call<ApiResult<SigninRecord>> call, Response<ApiResult<SigninRecord>> response) {
                        // commit writes the user name synchronously before the dashboard starts,
                        // so code that reads it through AppPreferences.getUserName sees the new
                        // value.
                        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
                        editor.putString(getString(R.string.key_username), loginUser.getUsername());
                        editor.commit();
                        // The welcome shows the nickname, or the user name when the nickname is
                        // null or empty.
                        String name = TextUtils.isEmpty(loginUser.getNickname()) ? loginUser.getUsername() : loginUser.getNickname();
                        updateUiWithUser(new LoggedInUserView(name));
                        // finish removes the login screen, so Back from the dashboard does not
                        // return to it.
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ApiResult<SigninRecord>> call, Throwable t) {
                        loginFailed();
                    }
                });
            }

            @Override
            public void onFailure(Call<ApiResult<Student>> call, Throwable t) {
                loginFailed();
            }
        });
    }

    /**
     * The toast uses the application context and a long duration, so it stays on screen after this
     * activity finishes.
     */
    private void updateUiWithUser(LoggedInUserView model) {
        String welcome = getString(R.string.welcome) + model.getDisplayName();
        Toast.makeText(getApplicationContext(), welcome, Toast.LENGTH_LONG).show();
    }
}
