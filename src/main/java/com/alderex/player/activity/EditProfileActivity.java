/*
 * Shows the signed-in user's profile and starts its edits: the nickname and username rows open
 * EditNickNameActivity, the birthday row opens a bottom sheet, and the sex row opens a dialog.
 * init finds the views, fills them from the cached user and loads the avatar with Picasso.
 * Birthday and sex edits are made on a Gson copy of the user and sent through save. Only a
 * successful answer replaces the cached user and posts a UIEvent with code 100. onUIEvent,
 * registered from onCreate to onDestroy, reloads the fields from the cache on that code, whether
 * the save came from here or from EditNickNameActivity.
 */
package com.alderex.player.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Sex;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.ui.UIEvent;
import com.alderex.player.activity.ui.dialog.SexSelectDialog;
import com.alderex.player.activity.ui.widget.BottomDialogFragment;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;
import com.alderex.player.utils.Utils;
import com.squareup.picasso.Picasso;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, BottomDialogFragment.OnConfirmListener {

    private static final String TAG = EditProfileActivity.class.getSimpleName();

    private LinearLayout buttonBirthday;
    private LinearLayout buttonClass;
    private LinearLayout buttonUsername;
    private LinearLayout buttonSchool;
    private LinearLayout buttonSex;
    private LinearLayout buttonNickname;
    private ImageView imageViewAvatar;
    private BottomAppBar botAppBar;

    private TextView textViewNickName;
    private TextView textViewSex;
    private TextView textViewBirthday;
    private TextView textViewSchool;
    private TextView textViewClass;
    private TextView textViewUsername;
    private TextView textViewPhone;

    /**
     * Snapshot of the cached user, used to fill the fields and as the base for edits; it is
     * replaced on each code 100 event.
     */
    private User user;

    private UserService userService;

    /**
     * Lets the network callbacks show toasts with this activity as their context.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            toolbar.setTitleTextColor(getColor(R.color.white));
            getSupportActionBar().setTitle(R.string.edit_profile);
        }
        init();
        // Registered after init, so the views and userService exist before any event is delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == (R.id.button_my_birthday)) {
            openBottomSheetDialog();
        } else if (view.getId() == R.id.button_nickname) {
            Intent intent = new Intent(this, EditNickNameActivity.class);
            // The field extra names which value the row stands for; the nickname and username rows
            // both open the same screen.
            intent.putExtra("field", "nickname");
            startActivity(intent);
        } else if (view.getId() == R.id.button_username) {
            Intent intent = new Intent(this, EditNickNameActivity.class);
            intent.putExtra("field", "username");
            startActivity(intent);
        } else if (view.getId() == R.id.button_sex) {
            selectSex();
        } else {
            // The class and school rows are the only other views given this listener. They reach
            // this branch and open the editor with no field extra.
            startActivity(new Intent(this, EditNickNameActivity.class));
        }
    }

    private void init() {
        botAppBar = findViewById(R.id.bottomMenuBar);
        imageViewAvatar = findViewById(R.id.avatar);
        buttonBirthday = findViewById(R.id.button_my_birthday);

        buttonUsername = findViewById(R.id.button_username);
        buttonUsername.setOnClickListener(this);

        buttonBirthday.setOnClickListener(this);
        buttonClass = findViewById(R.id.button_class);
        buttonClass.setOnClickListener(this);

        buttonNickname = findViewById(R.id.button_nickname);
        buttonNickname.setOnClickListener(this);

        buttonSchool = findViewById(R.id.button_my_school);
        buttonSchool.setOnClickListener(this);

        buttonSex = findViewById(R.id.button_sex);
        buttonSex.setOnClickListener(this);

        textViewNickName = findViewById(R.id.text_nickname);

        textViewSex = findViewById(R.id.text_sex);
        textViewBirthday = findViewById(R.id.text_birthday);
        textViewSchool = findViewById(R.id.text_school);
        textViewClass = findViewById(R.id.text_class);
        textViewUsername = findViewById(R.id.text_username);
        textViewPhone = findViewById(R.id.text_phone);

        // The cached user is kept in this field; edits are made on copies, and a save's answer
        // replaces it.
        user = UserManager.Instance().getUser();
        // Without a signed-in user, the fields stay as the layout left them; setImage does its own
        // null check.
        if (user != null) loadUser();

        setImage();

        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
    }

    private void loadUser() {
        textViewNickName.setText(user.getNickname());
        // Any value other than Sex.MALE.value, whether the female code or an unknown one, shows
        // the female label.
        textViewSex.setText(getString(user.getSex() == Sex.MALE.value ? R.string.male : R.string.female));
        textViewUsername.setText(user.getUsername());
        textViewPhone.setText(user.getPhone());
        String birthday = null;
        if (user.getBirthday() != null) {
            birthday = user.getBirthday();
            // Only the part before the first space is shown, so a date followed by a space and a
            // time shows just the date. A value with no space leaves the field unchanged.
            String[] dateAndTime = birthday.split(" ");
            if (dateAndTime.length > 1) {
                textViewBirthday.setText(dateAndTime[0]);
            }
        }

    }

    private void setImage() {
        if (user == null) return;
        // The avatar URL is the server prefix joined directly to the avatar path, with no
        // separator added.
        String imageUrl = user.getAvatar_server() + user.getAvatar();
        Picasso.get().load(imageUrl).into(imageViewAvatar);
    }

    private void openBottomSheetDialog() {
        BottomDialogFragment fragment
                = BottomDialogFragment.newInstance(this, this);
        fragment.show(getSupportFragmentManager(), BottomDialogFragment.TAG);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        this.finish();
    }

    private void selectSex() {
        SexSelectDialog dlg = new SexSelectDialog(this);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        // Runs whenever the dialog closes, including a cancel by back or by touching outside, and
        // saves whatever dlg.sex holds at that moment.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                saveUser(user, dlg.sex);
            }
        });
        dlg.show();
        // The width is set after show so that the dialog spans the full screen width.
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void saveUser(User user, Sex sex) {
        if (user == null) return;

        // A JSON round trip through Gson gives a separate object, so setting the sex changes
        // neither the cached user nor the screen until the server answers.
        user = new Gson().fromJson(new Gson().toJson(user), User.class);
        user.setSex(sex.value);
        save(user);
    }

    /**
     * Sends the edited copy of the user; the cached user changes only with the server's answer,
     * and a failed save is told as in EditNickNameActivity.
     */
    private void save(User user) {
        Gson gson = new Gson();
        // The user's JSON text is sent as the entire body under the multipart/form-data media
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(user));
        userService.update(user.getId(), body)
                .enqueue(new Callback<ApiResult<User>>() {
                    @Override
                    public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                        // A non-2xx answer, or one with no data, falls through to the failure
                        // toast below.
                        if (response.isSuccessful()) {
                            User profile = response.body().getData();
                            if (profile != null) {
                                // Because this activity is registered, posting the event also
                                // redraws this screen through onUIEvent.
                                UserManager.Instance().setUser(profile);
                                EventBus.getDefault().post(new UIEvent("Data is need reload", 100));
                                Utils.Toast(context, getString(R.string.msg_save_success));
                                return;
                            }
                        }
                        Utils.Toast(context, getString(R.string.msg_save_failed));
                    }

                    @Override
                    public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        Utils.Toast(context, getString(R.string.msg_save_failed));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UIEvent event) {
        // Code 100 is posted after a successful save, here or in EditNickNameActivity; the saved
        // user is the cached one.
        if (event.component == 100) {
            user = UserManager.Instance().getUser();
            loadUser();
        }
    }

    /**
     * Registered for the screen's whole life, so saves made in EditNickNameActivity while it
     * covers this screen redraw it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void OnSelect(String birthday) {
        if (user != null) {
            User edited = new Gson().fromJson(new Gson().toJson(user), User.class);
            edited.setBirthday(birthday);
            save(edited);

        }
    }


}
