/*
 * Runs the account sign-up screen: it checks the form, can ask the server for an activation code,
 * and on a successful sign-up sends the user on to the login screen. onCreate binds the views,
 * builds the UserService from the shared Retrofit instance and attaches the click listeners, the
 * username input filter and a length watcher. Both the code button and the sign-up button require
 * the privacy box to be ticked. fetchActiveCode creates a temporary user on the server and writes
 * the returned data into the code field, which sign-up then sends along with username, phone and
 * password. The login button, the Back key and a successful sign-up all leave through toLogin.
 */
package com.alderex.player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.activity.ui.widget.DocumentHelper;
import com.alderex.player.model.SignupInfo;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;
import com.alderex.player.utils.Tool;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for the show-password box, see onCheckedChanged.
 */
public class SignupActivity extends FullScreenActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SignupActivity.class.getName();
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button signupButton;
    private ImageButton login;
    private CheckBox cbAgreePrivacy;
    private CountryCodePicker countryCodePicker;

    private UserService userService;
    private CheckBox showPasswordCheck;

    private Button fetchActiveCode;
    private DocumentHelper documentHelper;

    /**
     * Holds this activity so the anonymous listeners below can pass it to Toast.makeText.
     */
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);
        
        context = this;
        
        usernameEdit = findViewById(R.id.username);
        passwordEdit = findViewById(R.id.password);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        signupButton = findViewById(R.id.button_signup);
        login = findViewById(R.id.button_login);
        fetchActiveCode = findViewById(R.id.fetch_active_code);

        cbAgreePrivacy = findViewById(R.id.button_agree);
        showPasswordCheck = findViewById(R.id.cb_show_password);

        // Every request this screen makes, sign-up and code fetch alike, goes through this one
        // UserService proxy.
        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);

        showPasswordCheck.setOnCheckedChangeListener(this);

        // usernameFilter is a field initialiser, so it already exists when onCreate runs; it
        // refuses characters as they are typed, while the watcher added at the end of onCreate
        // only flags length.
        usernameEdit.setFilters(new InputFilter[] {usernameFilter});

        signupButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The checks run in a fixed order and stop at the first failure, so one tap
                    // sets at most one field error: privacy box, username, phone, password, then
                    // code.
                    try {
                        if (!cbAgreePrivacy.isChecked()) {
                            Toast.makeText(context,
                                    getString(R.string.accept_rule),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        
                        String code = codeEdit.getText().toString();
                        String username = usernameEdit.getText().toString();
                        // Only blank text is refused here; the five-letter minimum flagged by the
                        // watcher does not stop a sign-up, so "abc" passes this check.
                        if (username == null || username.trim().isEmpty()) {
                            usernameEdit.setError(getString(R.string.no_username_error));
                            return;
                        }

                        String phone = phoneEdit.getText().toString();
                        // The number is parsed against the device locale's region, so a number
                        // without a leading '+' is only accepted if it is valid in that region.
                        // When parse cannot read the text it throws, and the catch below shows the
                        // same field error.
                        String countryCode = Locale.getDefault().getCountry();
                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phone, countryCode);
                        if (!phoneNumberUtil.isValidNumber(phoneNumber)) {
                            phoneEdit.setError(getString(R.string.no_phone_error));
                            return;
                        }
                        
                        String password = passwordEdit.getText().toString();
                        if (password == null || password.trim().isEmpty()) {
                            passwordEdit.setError(getString(R.string.no_password_error));
                            return;
                        }

                        if (code == null || code.trim().isEmpty()) {
                            codeEdit.setError(getString(R.string.no_active_code_error));
                            return;
                        }
                        
                        // The whole form, phone included, travels as one JSON text inside a single
                        // request body, and the phone is also passed to signup as its own
                        // argument.
                        Gson gson = new Gson();
                        SignupInfo info = new SignupInfo(username, phone, code, password);
                        RequestBody dataBody = RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                gson.toJson(info));
                        
                        Call<ApiResult<User>> call =
                                userService.signup(phone, dataBody);

                        call.enqueue(new Callback<ApiResult<User>>() {
                                @Override
                                public void onResponse(
                                        Call<ApiResult<User>> call,
                                        Response<ApiResult<User>> response) {
                                    // Only an HTTP success moves on to the login screen. An error
                                    // status or a network failure leaves the user on this screen
                                    // with a message.
                                    if (response.isSuccessful()) {
                                        // The returned user is read but not used; reaching toLogin
                                        // is all that success does here.
                                        User user = response.body().getData();
                                        toLogin();
                                    } else {
                                        Tool.Toast(getString(R.string.signup_failed));
                                    }
                                }

                                @Override
                                public void onFailure(
                                        Call<ApiResult<User>> call,
                                        Throwable t) {
                                    // onFailure covers a request that got no HTTP response at all,
                                    // so the user is asked to retry rather than told the sign-up
                                    // was refused.
                                    Log.e(TAG,
                                          String.format("ERR: %s", t.getMessage()));
                                    Tool.Toast(getString(R.string.network_is_error_retry));
                                }
                            });
                    } catch(NumberParseException e) {
                        phoneEdit.setError(getString(R.string.no_phone_error));
                    } catch(Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });

        login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLogin();
                }
            });

        fetchActiveCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asking for a code needs the same privacy consent as signing up, so an
                    // unticked box blocks both buttons with the same toast.
                    if (cbAgreePrivacy.isChecked()) {
                        fetchActiveCode();
                    } else {
                        Toast.makeText(context,
                                getString(R.string.accept_rule),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

        documentHelper = new DocumentHelper(this);

        TextWatcher fieldWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit and only sets an error below five characters; for
                    // example "abcd" shows it, while "abcde" adds none.
                    if (usernameEdit.getText().toString().length() < 5) {
                        usernameEdit.setError("Minimum 5 Letters");
                    }
                }
            };
        usernameEdit.addTextChangedListener(fieldWatcher);
    }

    /**
     * Finishing right after starting LoginActivity removes this screen from the back stack, so
     * Back from login does not come back here.
     */
    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back does not simply close the screen; it always opens the login screen instead.
     */
    @Override
    public void onBackPressed() {
        toLogin();
    }

    /**
     * Needs only a non-blank username and phone; unlike sign-up it does not check the phone
     * number's format, so the server receives whatever was typed.
     */
    private void fetchActiveCode() {
        String username = usernameEdit.getText().toString();
        if (username == null || username.trim().isEmpty()) {
            usernameEdit.setError(getString(R.string.no_username_error));
            return;
        }

        String phone = phoneEdit.getText().toString();
        if (phone == null || phone.trim().isEmpty()) {
            phoneEdit.setError(getString(R.string.no_phone_error));
            return;
        }
        
        Call<ApiResult<String>> call =
                userService.createTempUser("", username, phone);

        call.enqueue(new Callback<ApiResult<String>>() {
                @Override
                public void onResponse(
                        Call<ApiResult<String>> call,
                        Response<ApiResult<String>> response) {

                    // Only a successful status with a body changes the screen: its data replaces
                    // whatever the code field held. An error status leaves the screen and the log
                    // untouched.
                    if (response.isSuccessful()) {
                        ApiResult<String> result = response.body();
                        if (result != null) {
                            String code = result.getData();
                            codeEdit.setText(code);
                        } else {
                            Log.e(TAG, "Create temp user failed!");
                        }
                    }
                }

                @Override
                public void onFailure(
                        Call<ApiResult<String>> call,
                        Throwable t) {
                    // The raw failure message is shown to the user as well as logged.
                    Tool.Toast(String.format("%s", t.getMessage()));
                    Log.e(TAG, String.format("ERROR:%s !", t.getMessage()));
                }
            });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        passwordEdit.setTransformationMethod(isChecked
                                             ? HideReturnsTransformationMethod.getInstance()
                                             : PasswordTransformationMethod.getInstance());
        String password = passwordEdit.getText().toString();
        // Puts the cursor back at the end of the password after the switch, so further typing
        // appends to it.
        passwordEdit.setSelection(password.length());
    }
    
    /**
     * Checks each character being inserted against ASCII letters, digits, '@' and '&'. Returning
     * null keeps the input as typed; returning "" at the first refused character drops the whole
     * inserted chunk, so pasting "ab c" inserts nothing, not "abc".
     */
    InputFilter usernameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                String checkMe = String.valueOf(source.charAt(i));

                Pattern pattern = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890@&]");
                Matcher match= pattern.matcher(checkMe);
                boolean result = match.matches();
                if(!result){
                    Toast.makeText(getApplicationContext(),
                                   getString(R.string.hint_only_character_number), 
                                   Toast.LENGTH_LONG).show();

                    usernameEdit.setError(getString(R.string.hint_only_character_number));
                    // Besides dropping the input, a toast and a field error both tell the user
                    // which characters are allowed.
                    return "";
                }
            }
            return null;
        }
    };
}
