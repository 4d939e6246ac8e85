/*
 * Drives follow-along playback. On construction it fetches the course's slow script segments over
 * Retrofit and reports their count through OnDataLoad. The screen can then step forward, step back
 * or jump through the segments. Each move shows the segment's script with its pinyin via Player
 * and plays the segment's time range through a PlayVideoCommand. currentRecord is the shared
 * cursor into segments, and navigation does nothing until the asynchronous load has filled
 * segments.
 */
package com.alderex.player.common;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Course;
import com.alderex.player.activity.data.model.CourseManagerType;
import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.Segment;
import com.alderex.player.application.ClientApplication;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.CourseService;
import com.alderex.player.service.RetrofitClientInstance;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowMeCourseManager extends CourseManager  {

    private Course course;
    private CourseService courseService;
    private OnDataLoad onDataLoad;

    /**
     * Called with the number of segments once they arrive, so the screen can size its navigation.
     * It is not called when the request fails or the response is unsuccessful.
     */
    public interface OnDataLoad {
        void dataLoaded(int totalScripts);
    }

    public FollowMeCourseManager(Player player, CourseVideoPlayer courseVideoPlayer, OnDataLoad onDataLoad) {
        super(player, courseVideoPlayer);
        this.courseManagerType = CourseManagerType.FOLLOW;
        this.course = UserManager.Instance().getLearner().getCourse();
        // The listener must be set before loadData runs, because the load's callback invokes it.
        this.onDataLoad = onDataLoad;
        loadData();
    }

    @Override
    public void loadData() {
        totalScripts = 0;
        score = 0;
        // -1 means nothing has been shown yet, so the first ProcessNext lands on index 0.
        currentRecord = -1;
        wrongWords = new ArrayList<>();
        Course course = UserManager.Instance().getLearner().getCourse();
        // Without a course no request is made, so segments keeps its previous value and OnDataLoad
        // never fires.
        if (course != null) {
            courseService = RetrofitClientInstance.getRetrofitApiInstance().create(CourseService.class);
            courseService.getCourseSlowScript(course.getVersion(), course.getId()).enqueue(new Callback<ApiResult<List<Segment>>>() {
                @Override
                public void onResponse(Call<ApiResult<List<Segment>>> call, Response<ApiResult<List<Segment>>> result) {
                    if (result.isSuccessful()) {
                        segments = result.body().getData();
                        totalScripts = segments.size();
                        onDataLoad.dataLoaded(totalScripts);
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<List<Segment>>> call, Throwable t) {
                    // A network failure shows a retry message in the script area; OnDataLoad is
                    // not called.
                    player.showScript(ClientApplication.getInstance().getApplicationContext().getString(R.string.network_is_error_retry));
                }
            });
        }
    }


    @Override
    public void ProcessPrev() {
        if (segments == null) {
            return;
        }
        if (segments.size() < 0) {
            return;
        }

        // Moving back from index 0 gives -1, which is clamped back to 0 and nothing is replayed.
        currentRecord--;
        if (currentRecord >= 0) {
            Segment segment = segments.get(currentRecord);
            player.showScriptWithTranslation(segment.getScript(), segment.getPinyin());
            new PlayVideoCommand(courseVideoPlayer, segment).execute();
        } else {
            currentRecord = 0;
        }
    }

    public void PlayTo(int pos) {
        if (segments == null) {
            return;
        }
        if (segments.size() < 0) {
            return;
        }

        // Positions outside 0 to totalScripts-1 are ignored and leave the cursor unchanged.
        if (pos >= 0 && pos < totalScripts) {
            currentRecord = pos;
            Segment segment = segments.get(currentRecord);
            player.showScriptWithTranslation(segment.getScript(), segment.getPinyin());
            new PlayVideoCommand(courseVideoPlayer, segment).execute();
        }

    }

    @Override
    public void ProcessNext() {
        if (segments == null) {
            return;
        }
        if (segments.size() < 0) {
            return;
        }

        // Past the end the cursor is clamped to the last index. With 5 scripts, Next at 4 gives 5,
        // which is reset to 4 and nothing is played.
        currentRecord++;
        if (currentRecord < totalScripts) {
            Segment segment = segments.get(currentRecord);
            player.showScriptWithTranslation(segment.getScript(), segment.getPinyin());
            new PlayVideoCommand(courseVideoPlayer, segment).execute();
        } else {
            currentRecord = totalScripts - 1;
        }

    }

    /**
     * Follow mode ignores bus events, so moves come only from the navigation methods.
     */
    @Override
    protected void processMessageEvent(MessageEvent messageEvent) {
    }
}
