/*
 * Shows the signed-in learner's courses in a list that can play video. When the view is created,
 * it reads the saved username and looks that user up in the local database. It then fetches the
 * matching student from the server and stores it on the shared UserManager learner. Next it
 * fetches that student's courses and hands them to the list and a new adapter. Playback stops on
 * pause and the player is released on detach. Tapping a course stores it on the same learner
 * object and opens LearnMethodActivity.
 */
package com.alderex.player.activity.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.alderex.player.R;
import com.alderex.player.activity.LearnMethodActivity;
import com.alderex.player.activity.adapter.CourseListAdapter;
import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.data.dao.UserDAO;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.Student;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.ui.widget.VerticalSpacingItemDecorator;
import com.alderex.player.activity.ui.widget.VideoPlayerRecyclerView;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.CourseService;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearnFragment extends Fragment implements CourseListAdapter.OnLearn {
    private static final String TAG = "LearnFragment";

    // UI Component
    private VideoPlayerRecyclerView mRecyclerView;
    /**
     * Base context of the host activity, captured in onCreate and passed on to initData once
     * courses arrive.
     */
    private Context context;
    private CourseService courseService;
    private UserService userService;
    private UserDAO userDAO;

    /**
     * Last course list received from the server; it stays null until the course request succeeds.
     */
    private List<Course> courses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity().getBaseContext();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_learn, container, false);

        mRecyclerView = view.findViewById(R.id.recycleView);
        // get username
        SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Falls back to an empty string when no username was saved, and that string is then used
        // as the key for the local user lookup.
        String username = pref.getString(getString(R.string.key_username), "");

        // get retrofit instance
        userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);

        // get user information
        userDAO = AppDatabase.getDB().userDAO();
        // The local user row supplies the id that the server uses to find the student record.
        User user = userDAO.getUser(username);
        // The requests are chained: the course query needs the student's id, so it is only sent
        // from inside a successful student reply.
        userService.getStudentByUserId(user.getId()).enqueue(new Callback<ApiResult<Student>>() {
            @Override
            public void onResponse(Call<ApiResult<Student>> call, Response<ApiResult<Student>> response) {
                if (response.isSuccessful())   {
                    Student  student = response.body().getData();
                    // set to user manager
                    UserManager.Instance().getLearner().setStudent(student);

                    // get course
                    courseService = RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class);
                    courseService.getCourseByStudentId(UserManager.Instance().getLearner().getStudent().getId()).enqueue(new Callback<ApiResult<List<Course>>>() {
                        @Override
                        public void onResponse(Call<ApiResult<List<Course>>> call, Response<ApiResult<List<Course>>> response) {
                            // A fragment that has left its screen shows nothing.
                            if (response.isSuccessful() && isAdded()) {
                                // Kept in the field so the fragment holds the same list that the
                                // adapter shows.
                                courses = response.body().getData();
                                initData(context, response.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult<List<Course>>> call, Throwable t) {
                            // A failed course request is only logged, so the list stays empty with
                            // no message shown.
                            Log.d(TAG, String.valueOf(t.getMessage()));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiResult<Student>> call, Throwable t) {
                // A failed student request is only logged, and no course request is sent after it.
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });

        // Set up the list layout
        initRecyclerView();

        Log.d(TAG, "Learn Fragment is createed");
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "Learn fragment is attatched");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "Learn fragment is resumed");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "Learn fragment is started");
    }

    @Override
    public void onDetach() {
        // Checked because the fragment can be detached without onCreateView ever having set the
        // list.
        if (mRecyclerView != null) {
            // Detaching releases the player as well as stopping it, whereas onPause only stops
            // playback and leaves the player in place.
            mRecyclerView.stopPlay();
            mRecyclerView.releasePlayer();
        }
        Log.d(TAG, "Learn fragment is detached");
        super.onDetach();
    }

    /**
     * Gives the list a vertical linear layout and item spacing of 10. Retrofit delivers callbacks
     * later on the main thread, so this setup is done before initData sets the adapter.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        final VerticalSpacingItemDecorator itemDecorator = new VerticalSpacingItemDecorator(10);
        mRecyclerView.addItemDecoration(itemDecorator);
    }

    @Override
    public void onPause() {
        if (mRecyclerView != null) {
            mRecyclerView.stopPlay();
        }
        Log.d(TAG, "Learn fragment is paused");
        super.onPause();
    }

    /**
     * Builds a Glide request manager bound to this fragment's lifecycle, showing a white
     * background both while an image loads and when it fails.
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .error(R.drawable.white_background);

        return Glide.with(this).setDefaultRequestOptions(options);
    }

    /**
     * Hands the same course list to the recycler view for its media playback and to a new adapter
     * whose click callback is this fragment's onLearn.
     */
    private void initData(Context context, List<Course> courses) {
        mRecyclerView.setMediaObjects(courses);
        CourseListAdapter learnAdapter = new CourseListAdapter(courses, initGlide(), this);
        mRecyclerView.setAdapter(learnAdapter);
    }

    @Override
    public void onLearn(Course course) {
        // The intent carries no extras; the chosen course is handed over only through the shared
        // learner object, which is set before the activity starts.
        Intent learnMethodIntent = new Intent(getActivity(), LearnMethodActivity.class);
        UserManager.Instance().getLearner().setCourse(course);
        startActivity(learnMethodIntent);
    }
}
