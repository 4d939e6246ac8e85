/*
 * Shows the learner's courses as a vertical list of video items and opens the study screen for a
 * chosen course. onAttach sends a course request for the current student, and its callback refills
 * the courses list. onViewCreated builds the Glide request manager and then the list, adapter and
 * spacing. The adapter and the video list are built on that one courses list, so each refill
 * clears and adds into it and then notifies the adapter. Clicks reach onLearn, which stores the
 * course on the learner and starts LearnMethodActivity.
 */
package com.alderex.player.activity.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.alderex.player.R;
import com.alderex.player.activity.LearnMethodActivity;
import com.alderex.player.activity.adapter.CourseListAdapter;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.ui.widget.VerticalSpacingItemDecorator;
import com.alderex.player.activity.ui.widget.VideoPlayerRecyclerView;
import com.alderex.player.application.ClientApplication;
import com.alderex.player.controller.UserManager;
import com.alderex.player.model.Language;
import com.alderex.player.service.CourseService;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Video List Fragment
 * 
 * @Description : 视频列表
 */
public class FragmentCourseList extends Fragment
        implements CourseListingView, CourseListAdapter.OnLearn {

    private final static String TAG = "FragmentCourseList";
    VideoPlayerRecyclerView coursesListing;
    private CourseListAdapter adapter;
    /**
     * Starts as an empty list, and this same object is passed to the adapter and to
     * setMediaObjects in init, then cleared and refilled on each load.
     */
    private List<Course> courses = new ArrayList<>();
    private LinearLayout emptyView;
    private RequestManager requestManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, " onAttach ");

        // The request starts before any view exists; its reply is handled in setDataAdapter, which
        // uses the adapter and list built in onViewCreated.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, " onStart ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void loadData() {
        CourseService service = RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class);
        // The student id comes from the shared UserManager learner; enqueue runs the call in the
        // background, and Retrofit on Android delivers the callbacks on the main thread.
        service.getCourseByStudentId(UserManager.Instance().getLearner().getStudent().getId())
                .enqueue(new retrofit2.Callback<ApiResult<List<Course>>>() {
                    @Override
                    public void onResponse(Call<ApiResult<List<Course>>> call, Response<ApiResult<List<Course>>> response) {
                        // Only 2xx status codes pass; any other status leaves the current list as
                        // it was and shows no message, unlike onFailure.
                        if (response.isSuccessful()) {
                            List<Course> courses = response.body().getData();
                            setDataAdapter(courses);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<List<Course>>> call, Throwable throwable) {
                        // The message is read from the app, so a fragment that has left its screen
                        // can show it too.
                        Tool.Toast(ClientApplication.getInstance().getString(R.string.error_load_data));
                    }
                });
    }

    /**
     * Clears the shared list and copies in each received course, notifying the adapter as items
     * are added, then hands the received list to setMediaObjects.
     */
    private void setDataAdapter(List<Course> courses) {
        if (this.courses != null) {
            this.courses.clear();

            for (Course course : courses) {
                this.courses.add(course);

                adapter.notifyDataSetChanged();
            }
            coursesListing.setMediaObjects(courses);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_course_list,
                container, false);
    }

    /**
     * Must run after requestManager is set, since the adapter is built with it; the adapter gets
     * this fragment as its OnLearn listener.
     */
    private void init(View view) {
        coursesListing = view.findViewById(R.id.courses_listing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        coursesListing.setLayoutManager(layoutManager);
        coursesListing.setItemAnimator(new DefaultItemAnimator());
        VerticalSpacingItemDecorator decorator = new VerticalSpacingItemDecorator(10);
        coursesListing.addItemDecoration(decorator);
        adapter = new CourseListAdapter(courses, requestManager, this);
        coursesListing.setMediaObjects(courses);
        coursesListing.setAdapter(adapter);
        // Tells RecyclerView that changes to its content do not change its own size, so it can
        // skip re-measuring itself when items change.
        coursesListing.setHasFixedSize(true);
    }

    /**
     * Placeholder and error images are both the white background, so a thumbnail that is loading
     * or has failed shows white; Glide.with(this) ties the requests to this fragment's lifecycle.
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .error(R.drawable.white_background);

        return Glide.with(this).setDefaultRequestOptions(options);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.no_record);
        // requestManager must exist before init runs, because init passes it to the adapter.
        requestManager = initGlide();
        init(view);
    }


    @Override
    public void showCourses(List<Course> courses) {
        // A null or empty list hides the list and shows the no-record view, leaving the stored
        // courses as they were.
        if (courses == null || courses.size() == 0) {
            coursesListing.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            List<String> urls = new ArrayList<>();
            // When the field is set, the incoming courses are copied into it so the shared list
            // keeps its identity; otherwise the field takes the incoming list itself.
            if (this.courses != null) {
                coursesListing.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                this.courses.clear();
                this.courses.addAll(courses);
                coursesListing.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();

                for (Course course : courses) {

                    // Language defaults to english, and a course whose language matches neither
                    // ENGLISH nor MANDARIN keeps it; getLanguage is compared with == against each
                    // Language's language value.
                    String language = "english";
                    if (course.getLanguage() == Language.ENGLISH.language) {
                        language = "english";
                    } else if (course.getLanguage() == Language.MANDARIN.language) {
                        language = "mandarin";
                    }

                    // Language fills the first and last slots and scene the middle two, so english
                    // with scene S gives .../tv/english/S/S_normal_english.mp4.
                    String url = String.format("http://video.coursehost.example/english_box/video/tv/%s/%s/%s_normal_%s.mp4", language,
                            course.getScene(), course.getScene(), language);
                    urls.add(url);
                }

                coursesListing.setMediaObjects(courses);
            } else {
                coursesListing.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                this.courses = courses;
                coursesListing.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();

                for (Course course : courses) {

                    // Here the language name comes from Language.valueOf on the course's language
                    // value instead of the two-way check in the branch above.
                    String language = Language.valueOf(course.getLanguage());
                    String url = String.format("http://video.coursehost.example/english_box/video/tv/%s/%s/%s_normal_%s.mp4", language,
                            course.getScene(), course.getScene(), language);
                    urls.add(url);
                }

                coursesListing.setMediaObjects(courses);
            }
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void stop() {
        coursesListing.stopVideos();
    }

    @Override
    public void onPause() {
        // coursesListing is null until onViewCreated runs, hence the check; videos are stopped
        // before the base class pauses.
        if (coursesListing != null)
            coursesListing.stopVideos();
        super.onPause();
    }

    @Override
    public void loadingStarted() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadingFailed(String message) {
        // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed or replaced; the list
        // view is the anchor used to find a parent for it.
        Snackbar.make(coursesListing, message, Snackbar.LENGTH_INDEFINITE).show();
    }

    @Override
    public void onCourseClicked(Course course) {
        Intent intent = new Intent(getActivity(), LearnMethodActivity.class);
        // The chosen course is stored on the shared learner before the activity starts, and the
        // Intent itself carries no extras.
        UserManager.Instance().getLearner().setCourse(course);
        startActivity(intent);
    }


    @Override
    public void onLearn(Course course) {
        // Adapter clicks take the same path as onCourseClicked.
        onCourseClicked(course);
    }

    public interface Callback {
        void onCoursesLoaded(Course course);
    }

}
