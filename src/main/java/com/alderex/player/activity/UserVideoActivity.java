/*
 * Shows another user's profile. UserService fetches their name, avatar and focus, follower and
 * like counts, three tabbed video lists are built for them, and a button follows or unfollows
 * them. Two ids from the launching intent drive everything: userId is the first party of each
 * focus call, and focusUserId is the profile whose data is loaded. init must run before
 * loadUserInfo because init creates userService. The focus button's label, color and click action
 * are swapped as one unit: first from the OnFocus answer to the initial check, then from each
 * focus or unfocus reply.
 */
package com.alderex.player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.adapter.FragmentAdapter;
import com.alderex.player.activity.callback.FocusCallback;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.data.model.UserFocus;
import com.alderex.player.activity.data.model.UserInfo;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.activity.ui.main.VideoListFragment;
import com.alderex.player.controller.UserController;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.CourseService;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserVideoActivity extends BaseActivity implements FocusCallback {

    private static final String TAG = "UserVideoActivity";

    /**
     * Read from the "user_id" extra, 0 when absent; sent as the first id to the focus check and to
     * the follow and unfollow calls.
     */
    private int userId;
    /**
     * Read from the "focus_user_id" extra, 0 when absent; it keys the user lookup, the count
     * lookup and all three video list pages.
     */
    private long focusUserId;
    private TextView textCourseTitle;
    private TextView textUsername;
    private Button buttonFocus;
    private Button buttonLearn;
    private XTabLayout tabLayout;
    private TextView tvTotalFollower;
    private TextView tvTotalFocus;
    private TextView tvTotalLike;
    private ViewPager viewPager;
    private UserVideo userVideo;
    private UserService userService;
    private User user;
    private ImageView avatar;
    private UserInfo userInfo;
    private Context context;

    private VideoListFragment videoListFragment;
    private List<String> tabTitles;
    private List<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the Retrofit callbacks, whose own this is the anonymous class, can build an
        // Intent with the activity.
        context = this;
        setContentView(R.layout.activity_user_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_24);
            getSupportActionBar().setTitle("");
        }

        // Order matters: init creates userService, which loadUserInfo uses straight away.
        init();
        loadUserInfo();
    }

    private void createSnapshot() {
    }

    private void loadUserInfo() {
        // Fills the three counters only on a successful reply with non-null data; a failed call is
        // only logged, and the views keep their layout text.
        userService.getUserInfo(focusUserId)
                .enqueue(new Callback<ApiResult<UserInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResult<UserInfo>> call, Response<ApiResult<UserInfo>> response) {
                        if (response.isSuccessful()) {
                            userInfo = response.body().getData();
                            if (userInfo != null) {
                                // Each string resource is a format template that receives one
                                // count.
                                String focusCount = String.format(UserVideoActivity.this.getString(R.string.total_focus_count), userInfo.getFocus_count());
                                String likeCount = String.format(UserVideoActivity.this.getString(R.string.total_like_count), userInfo.getLike_count());
                                String followerCount = String.format(UserVideoActivity.this.getString(R.string.total_follower_count), userInfo.getFollower_count());
                                tvTotalFocus.setText(focusCount);
                                tvTotalFollower.setText(followerCount);
                                tvTotalLike.setText(likeCount);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<UserInfo>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                    }
                });
    }

    private void init() {
        tvTotalFocus = findViewById(R.id.text_focus_count);
        tvTotalFollower = findViewById(R.id.text_follower_count);
        tvTotalLike = findViewById(R.id.text_like_count);
        tabLayout = findViewById(R.id.userTabs);
        textUsername = findViewById(R.id.text_username);
        avatar = findViewById(R.id.avatar);
        textCourseTitle = findViewById(R.id.text_title);
        viewPager = findViewById(R.id.view_pager);
        buttonLearn = findViewById(R.id.button_learn);
        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        buttonFocus = findViewById(R.id.button_focus);
        // Precondition: the launching intent must carry extras, since the bundle is used without a
        // null check.
        Bundle bundle = this.getIntent().getExtras();
        userId = bundle.getInt("user_id", 0);
        focusUserId = bundle.getLong("focus_user_id", 0);
        // The video is optional. Without it the title stays unset and the learn button does
        // nothing.
        userVideo = (UserVideo) bundle.getSerializable("user_video");
        if (userVideo != null) {
            textCourseTitle.setText(userVideo.getTitle());
        }

        buttonLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userVideo != null) {
                    learnSameScene(userVideo.getScene());
                }
            }
        });

        // The first action is follow; setFocusButton and setUnfocusButton replace this listener
        // once the real state is known.
        buttonFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus();
            }
        });

        // Asks whether userId already follows focusUserId; this activity is the callback, so the
        // answer arrives in OnFocus, which sets the button.
        UserController.Instance().isFocus(userId, focusUserId, this);


        // Fills the name and avatar only on a successful reply with a non-null user.
        userService.findById(focusUserId).enqueue(new Callback<ApiResult<User>>() {
            @Override
            public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                if (response.isSuccessful()) {
                    user = response.body().getData();
                    if (user != null) {
                        textUsername.setText(user.getUsername());
                        // The avatar URL is a plain join of the server prefix and the path with
                        // nothing added between, so a prefix "host/" and a path "a.png" give
                        // "host/a.png".
                        String avatarUrl = user.getAvatar_server() + user.getAvatar();
                        Picasso.get().load(avatarUrl).into(avatar);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });


        // Pages are paired with the titles below by index (page 0 with works, 1 with activities, 2
        // with likes), so both lists must change together.
        fragments = new ArrayList<Fragment>();
        fragments.add(VideoListFragment.newInstance(VideoListType.USER_VIDEO, focusUserId));
        fragments.add(VideoListFragment.newInstance(VideoListType.ACTIVITY_VIDEO, focusUserId));
        fragments.add(VideoListFragment.newInstance(VideoListType.LIKE_VIDEO, focusUserId));

        tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.works));
        tabTitles.add(getString(R.string.activates));
        tabTitles.add(getString(R.string.like));

        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // Links tab selection and page swiping so each drives the other.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * 学习相同情境的课程
     */
    private void learnSameScene(String scene) {
        // Looks up the course for the video's scene. On success the course is put on the shared
        // learner, LearnMethodActivity opens and this screen closes; null data is still stored. A
        // failed call is only logged, and the screen stays.
        CourseService courseService = RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class);

        courseService.findByScene(scene)
                .enqueue(new Callback<ApiResult<Course>>() {
                    @Override
                    public void onResponse(Call<ApiResult<Course>> call, Response<ApiResult<Course>> response) {
                        if (response.isSuccessful()) {
                            Course course = response.body().getData();
                            // The intent carries no extras; the course is handed over by setting
                            // it on the shared learner instead.
                            Intent intent = new Intent(context, LearnMethodActivity.class);
                            UserManager.Instance().getLearner().setCourse(course);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<Course>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                    }
                });

    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the item still goes on to the base handler.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 未关注
     */
    private void setFocusButton() {
        // Not-followed state: pressing follows. The listener is replaced together with the label,
        // so text and action change as a pair.
        buttonFocus.setOnClickListener(view -> focus());
        buttonFocus.setText(getString(R.string.follow));
        buttonFocus.setBackgroundColor(getColor(R.color.deeppink));
    }

    /**
     * 已关注
     */
    private void setUnfocusButton() {
        // Followed state: pressing unfollows.
        buttonFocus.setOnClickListener(view -> unfocus());
        buttonFocus.setText(getString(R.string.unfollow));
        buttonFocus.setBackgroundColor(getColor(R.color.gray));
    }

    private void unfocus() {
        // Sends the unfollow and lets the reply decide the button: is_focus 0 shows follow, and
        // any other value shows unfollow. A reply with null data or an unsuccessful status leaves
        // the button as it was.
        userService.Unfocus(userId, focusUserId)
                .enqueue(new Callback<ApiResult<UserFocus>>() {
                    @Override
                    public void onResponse(Call<ApiResult<UserFocus>> call, Response<ApiResult<UserFocus>> response) {
                        if (response.isSuccessful()) {
                            UserFocus userFocus = response.body().getData();
                            if (userFocus != null) {
                                int status = userFocus.getIs_focus();
                                if (status == 0) {
                                    setFocusButton();
                                } else {
                                    setUnfocusButton();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<UserFocus>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                    }
                });
    }

    private void focus() {
        UserFocus userFocus = new UserFocus(userId, focusUserId);
        Gson gson = new Gson();
        // The pair of ids is sent as a JSON text body whose media type is set to
        // multipart/form-data; userId also goes as a separate argument.
        RequestBody parameters = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(userFocus));
        userService.postFocus(userId, parameters)
                .enqueue(new Callback<ApiResult<UserFocus>>() {
                    @Override
                    public void onResponse(Call<ApiResult<UserFocus>> call, Response<ApiResult<UserFocus>> response) {
                        if (response.isSuccessful()) {
                            UserFocus userFocus = response.body().getData();
                            // Here only 1 counts as followed; an answer with no data shows the
                            // follow button.
                            if (userFocus != null && userFocus.getIs_focus() == 1) {
                                setUnfocusButton();
                            } else {
                                setFocusButton();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<UserFocus>> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Answer to the check made in init: true shows unfollow, false shows follow.
     */
    @Override
    public void OnFocus(boolean isFocused) {
        if (isFocused) {
            setUnfocusButton();
        } else {
            setFocusButton();
        }
    }
}
