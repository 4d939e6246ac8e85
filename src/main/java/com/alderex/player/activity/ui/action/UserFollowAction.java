/*
 * Drives a follow button for one target user. init finds the button, follow icon and avatar views
 * under the root, wires the click listener and builds the UserService, so it must run before the
 * other methods. setToUserId fetches and shows the target's avatar. A click posts a UserFocus for
 * the current pair of ids, and a successful reply reloads the avatar and applies the returned
 * status. isChecked is the state behind the icon: unchecked shows it and checked hides it.
 */
package com.alderex.player.activity.ui.action;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.data.model.UserFocus;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;
import com.squareup.picasso.Picasso;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFollowAction implements UserAction, View.OnClickListener {
    private final static String TAG = UserFollowAction.class.getSimpleName();

    private int fromUserId;
    private long toUserId;

    /**
     * true means the target is already followed, and the follow icon is hidden.
     */
    private boolean isChecked;
    private View rootView;
    private ConstraintLayout buttonAction;
    private ImageView imageViewFocus;
    private ImageView mAvatar;

    private UserService userService;

    public UserFollowAction() {

    }

    @Override
    public void init(View rootView) {
        this.rootView = rootView;
        // init resets the ids and check state, so ids set before init are lost; setToUserId also
        // needs the userService that init creates.
        fromUserId = 0;
        toUserId = 0;
        isChecked = false;

        buttonAction = rootView.findViewById(R.id.button_focus);
        imageViewFocus = rootView.findViewById(R.id.ivFocus);
        mAvatar = rootView.findViewById(R.id.avatar);

        // A click anywhere on the button container, not just on the icon, sends the follow
        // request.
        buttonAction.setOnClickListener(this);

        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);

        // Shows the follow icon at first, because isChecked has just been set to false.
        setStatusIcon();
    }

    private void setStatusIcon() {
        if (isChecked) {
            imageViewFocus.setVisibility(View.GONE);
        } else {
            imageViewFocus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFromUserId(int userId) {
        fromUserId = userId;
    }

    @Override
    public void setToUserId(long userId) {
        toUserId = userId;

        // Each call starts a network request for the user's info, and the avatar changes only when
        // the reply arrives.
        loadUserAvatar(toUserId);
    }

    @Override
    public void setStatus(int status) {
        // Any non-zero status counts as followed: 1, the UserFocus default, hides the icon, and 0
        // shows it.
        if (status == 0) {
            isChecked = false;
        } else {
            isChecked = true;
        }

        setStatusIcon();
    }

    private void focusVideoUser(int fromUserId, long toUserId) {
        // Only the two ids are set, so the body also carries the defaults status 1 and is_focus 1.
        UserFocus userFocus = new UserFocus(fromUserId, toUserId);
        Gson gson = new Gson();
        String requestString = gson.toJson(userFocus);
        // The JSON text is sent as the body with a multipart/form-data media type, and postFocus
        // also receives the follower id as a separate argument.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse
                        ("multipart/form-data"), requestString);


        Call<ApiResult<UserFocus>> call = userService.postFocus(fromUserId, requestBody);

        call.enqueue(new Callback<ApiResult<UserFocus>>() {
            @Override
            public void onResponse(Call<ApiResult<UserFocus>> call, Response<ApiResult<UserFocus>> response) {
                // Only a successful reply with non-null data changes the view; a failed reply or
                // empty data leaves the icon as it was.
                if (response.isSuccessful()) {
                    UserFocus focusResult = response.body().getData();
                    if (null != focusResult) {
                        // Fetches the avatar for the same target again before applying the status
                        // from the server.
                        setToUserId(toUserId);
                        setStatus(focusResult.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserFocus>> call, Throwable t) {
                // Errors are only logged; String.valueOf turns a null message into the text
                // "null".
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    private void loadUserAvatar(long toUserId) {
        Call<ApiResult<User>> call = userService.getInfo(toUserId);
        call.enqueue(new Callback<ApiResult<User>>() {
            @Override
            public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                if (response.isSuccessful()) {
                    User user = response.body().getData();
                    if (null != user) {
                        // Joins the server prefix and the avatar path with no separator, e.g.
                        // prefix "P/" and path "a.png" give "P/a.png".
                        String avatarUrl = user.getAvatar_server() + user.getAvatar();
                        Picasso.get().load(avatarUrl).into(mAvatar);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Uses whatever ids are set at the moment of the click.
     */
    private void focus() {
        focusVideoUser(fromUserId, toUserId);
    }

    @Override
    public void onClick(View v) {
        focus();
    }
}
