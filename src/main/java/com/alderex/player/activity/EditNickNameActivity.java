/*
 * Lets the signed-in user change their nickname, with a live length counter and a server check
 * that the name is free. setupUI binds the views, fills the field from the cached user and
 * subscribes to text changes. Each non-empty change redraws the counter and sends checkUsername,
 * whose answer may mark the field as taken. The save item calls save, which sends an edited copy
 * through update; a successful answer becomes the cached user, and a UIEvent with code 100 is
 * posted so other screens reload. The up arrow closes the screen without saving.
 */
package com.alderex.player.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.ui.UIEvent;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;
import com.alderex.player.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditNickNameActivity extends BaseActivity {

    /**
     * Here it is only shown as the counter's denominator; seven characters read 7/20.
     */
    private static final int NICKNAME_LENGTH_LIMIT = 20;
    @BindView(R.id.text_input_limit) TextView textInputLimit;
    @BindView(R.id.edit_nickname) EditText editNickname;

    /**
     * Kept so the network callbacks can show toasts with this activity as their context.
     */
    private Context context = this;
    /**
     * Created in onCreate after setupUI and used by save; the checks in updateNicknameLength build
     * their own service.
     */
    private UserService userService;

    private static final String TAG = EditNickNameActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick_name);

        setupToolbar();
        setupUI();

        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
    }

    private void setupUI() {
        // The views must be bound before the counter and the field are touched below.
        ButterKnife.bind(this);
        // Starts at 0/20; the first text emission below replaces it.
        textInputLimit.setText(String
                .format("%d/%d", 0, NICKNAME_LENGTH_LIMIT));
        User user = UserManager.Instance().getUser();

        if (user != null) {
            editNickname.setText(user.getNickname());
        }

        // The field's text is set before subscribing, so the first emission carries the current
        // nickname. That emission updates the counter and checks the user's own name, which the
        // self test below keeps from being flagged. Empty text is filtered out, so clearing the
        // field leaves the counter at its last value and sends no check.
        RxTextView
                .textChanges(editNickname)
                .filter(charSequence -> charSequence.length() > 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> updateNicknameLength(charSequence));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            toolbar.setTitleTextColor(getColor(R.color.white));
            getSupportActionBar().setTitle(R.string.edit_nickname);
        }
    }

    /**
     * Runs on each non-empty text change: it redraws the counter, then asks the server about the
     * name. Every change sends its own request, and earlier requests stay in flight.
     */
    private void updateNicknameLength(CharSequence charSequence) {
        String nickname = charSequence.toString();

        textInputLimit.setText(String
                .format("%d/%d", nickname.length(), NICKNAME_LENGTH_LIMIT));
        UserService userService =
                RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);

        userService.checkUsername(nickname).enqueue(new Callback<ApiResult<User>>() {
            @Override
            public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                if (response.isSuccessful()) {
                    // A null data field means no user holds the name, so nothing is flagged.
                    User user = response.body().getData();

                    // A non-null user other than this one means the name is already taken; an
                    // answer for text that has since changed is ignored.
                    User self = UserManager.Instance().getUser();
                    if (user != null && (self == null || user.getId() != self.getId())
                            && nickname.equals(editNickname.getText().toString())) {
                        // không được dùng. Đã có người dùng.
                        editNickname.setError(getString(R.string.error_nickname_occupied));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                // A failed check is only logged; the field keeps whatever error it already had.
                Log.d(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Rejects an empty nickname. Otherwise it sends a copy of the cached user with the new name;
     * the cache changes only with the server's answer.
     */
    private void save() {
        String nickname = editNickname.getText().toString();
        // This is checked before the cached user is read, so an empty name is refused even when no
        // one is signed in.
        if (nickname.isEmpty()) {
            editNickname.setError(getString(R.string.error_field_cannot_empty));
            return;
        }
        User user = UserManager.Instance().getUser();
        // Without a cached user there is nothing to update, and the tap does nothing.
        if (user == null) return;

        Gson gson = new Gson();
        // A copy of the user carries the new nickname; the cached user takes it from the server's
        // answer, so a refused nickname leaves it as it was.
        User edited = gson.fromJson(gson.toJson(user), User.class);
        edited.setNickname(nickname);

        // The JSON text of the edited copy is the whole body, sent under the multipart/form-data
        // media type.
        RequestBody body =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), gson.toJson(edited));

        // The path id comes from the cached user, and the copy carries the same id.
        userService.update(user.getId(), body)
                .enqueue(new Callback<ApiResult<User>>() {
                    @Override
                    public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                        if (response.isSuccessful()) {
                            User profile = response.body().getData();
                            // A 2xx answer without data is reported as a failed save.
                            if (profile != null) {
                                UserManager.Instance().setUser(profile);
                                // Code 100 is the value EditProfileActivity's handler reloads on.
                                EventBus.getDefault().post(new UIEvent("Data is need reload", 100));
                                Utils.Toast(context, getString(R.string.msg_save_success));
                            } else {
                                Utils.Toast(context, getString(R.string.msg_save_failed));
                            }
                        } else {
                            Utils.Toast(context, getString(R.string.msg_save_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        Utils.Toast(context, getString(R.string.msg_save_failed));
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Consumes the save and up items; any other item goes to the default handling.
        if (item.getItemId() == R.id.item_save) {
            this.save();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
