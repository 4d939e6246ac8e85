/*
 * Fetches the signed-in user's DIY videos and shows them in a two-column grid whose items open the
 * short-video maker. onCreate sets up the toolbar, then loadDiyVideo enqueues a Retrofit call
 * keyed by the cached user's id. A successful answer stores the list in videoList and posts it
 * through dataHandler, whose handleMessage builds the adapter. videoList is shared between that
 * callback and onItemClick, which does nothing until the list has arrived.
 */
package com.alderex.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.R;
import com.alderex.player.activity.adapter.DiyVideoAdapter;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.DiyVideo;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiyVideoActivity extends BaseActivity implements DiyVideoAdapter.OnItemClickListener {

    private static final String TAG = DiyVideoActivity.class.getSimpleName();

    /**
     * Set by the network callback and read by onItemClick; null until the first successful answer.
     */
    private List<DiyVideo> videoList;

    /**
     * Message code telling dataHandler that the message carries the loaded list.
     */
    private final int MSG_DATA_LOAD = 1000;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            toolbar.setTitleTextColor(getColor(R.color.white));
            getSupportActionBar().setTitle(getString(R.string.short_video_diy));

        }
        recyclerView = findViewById(R.id.diy_video_list);
        loadDiyVideo();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.exit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        this.exit();
        super.onBackPressed();
    }

    /**
     * Both the toolbar's up arrow and back reach here; it only finishes the activity.
     */
    private void exit() {
        finish();
    }

    /**
     * Builds a new adapter on each call, so a second load replaces the grid rather than adding to
     * it. The adapter reports clicks back to this activity.
     */
    private void loadRecycleData(List<DiyVideo> videoList) {
        DiyVideoAdapter adapter = new DiyVideoAdapter(this, videoList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadDiyVideo() {
        RetrofitClientInstance
                .getRetrofitApiInstance()
                .create(UserService.class)
                .getDiyVideo(UserManager.Instance().getUser().getId())
                .enqueue(new Callback<ApiResult<List<DiyVideo>>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResult<List<DiyVideo>>> call, @NonNull Response<ApiResult<List<DiyVideo>>> response) {
                        // A non-2xx answer is dropped without a message and a failed call is only
                        // logged; in both cases the grid stays empty.
                        if (response.isSuccessful()) {
                            videoList = response.body().getData();
                            Message message = new Message();
                            message.what = MSG_DATA_LOAD;
                            // The message carries the same list object stored in videoList, so the
                            // positions the adapter reports index the entries that onItemClick
                            // reads.
                            message.obj = videoList;
                            dataHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResult<List<DiyVideo>>> call, @NonNull Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));

                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks that come before the list arrives are ignored.
        if (videoList == null) return;

        Intent intent = new Intent(this, ShortVideoMakerActivity.class);

        // The position comes from the adapter built over this same list; for example, the third
        // cell (position 2) passes that video's id and scene to ShortVideoMakerActivity.
        String scene = videoList.get(position).getScene();

        intent.putExtra("id", videoList.get(position).getId());
        intent.putExtra("scene", scene);

        startActivity(intent);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handleMessage runs on the main thread, where views may be touched.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_DATA_LOAD) {
                loadRecycleData((List<DiyVideo>) msg.obj);
            }
            super.handleMessage(msg);
        }
    };
}
