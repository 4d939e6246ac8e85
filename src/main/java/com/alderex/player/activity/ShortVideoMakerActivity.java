/*
 * Lets the user reorder a short video's scripts and send them to the server to generate a DIY
 * video. onCreate sets up the toolbar and a one-column list, then loadData fetches the scripts for
 * the "id" extra and attaches drag-to-reorder. Both the fetch and the generate callbacks replace
 * data with the server's list and pass MSG_DATA_LOADED to dataHandler. That handler shows a toast
 * and rebuilds the adapter from data. Drags swap entries of data directly, so the list the
 * generate menu item serializes is in the order on screen.
 */
package com.alderex.player.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alderex.player.R;
import com.alderex.player.activity.adapter.ScriptAdapter;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Script;
import com.alderex.player.controller.UserManager;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;

import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShortVideoMakerActivity extends BaseActivity {
    private static final String TAG = ShortVideoMakerActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private ScriptAdapter scriptAdapter;
    private UserService userService;
    private ProgressBar progressBar;
    private Context context;
    private List<Script> data;
    /** The scene of the DIY video, from the "scene" extra; the generated video gets it. */
    private String scene;
    /**
     * The code both callbacks use to tell dataHandler that data holds a new list.
     */
    private final int MSG_DATA_LOADED = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_maker);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            getSupportActionBar().setTitle(getString(R.string.short_video_diy));
            toolbar.setTitleTextColor(getColor(R.color.white));
        }

        this.context = this;
        progressBar = findViewById(R.id.progressBar);

        mRecyclerView = findViewById(R.id.list_view);

        // A span count of 1 makes a single-column list, so adjacent items are also neighbours in
        // the list order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // The drag helper is attached inside loadData, after the layout manager is set, while the
        // fetch is still in flight.
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_generate_diy_course_video, menu);
        // Returning true makes the generate item show in the action bar.
        return true;
    }

    @Override
    public void onBackPressed() {
        exit();
        super.onBackPressed();
    }

    private void exit() {
        finish();
    }

    private void generateDiyCourseVideo() {
        progressBar.setVisibility(View.VISIBLE);
        // Needs a signed-in user; getUser() is dereferenced directly.
        int userId = UserManager.Instance().getUser().getId();
        Gson gson = new Gson();

        // The scripts go to the server as JSON in their current order, drag changes included.
        RequestBody scriptBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                gson.toJson(data)
        );

        // scene is null if the "scene" extra was not supplied, and it is passed on as it is.
        userService.generateDiyVideo(userId, scene, scriptBody).enqueue(new Callback<ApiResult<List<Script>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<Script>>> call, Response<ApiResult<List<Script>>> response) {
                if (response.isSuccessful()) {
                    // The server's list replaces the local one, and the adapter is then rebuilt
                    // from it.
                    data = response.body().getData();
                    Message message = new Message();
                    message.what = MSG_DATA_LOADED;
                    // dispatchMessage runs handleMessage at once on the calling thread instead of
                    // queueing the message.
                    dataHandler.dispatchMessage(message);
                } else {
                    showFailure(R.string.video_diy_failed);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<Script>>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                showFailure(R.string.video_diy_failed);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // No return here, so after finishing, the item still falls through to super.
        if (id == android.R.id.home) {
            //finish current activity
            exit();
        }

        // Consumes the click so super does not handle it again.
        if (id == R.id.menu_generate) {
            generateDiyCourseVideo();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /** Hides the progress bar and tells the user that a request failed. */
    private void showFailure(int message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, getString(message), Toast.LENGTH_SHORT).show();
    }

    private void loadViewData() {
        // The adapter gets the same list object as data, so a swap in onMove is seen by both.
        scriptAdapter = new ScriptAdapter(context, data);
        mRecyclerView.setAdapter(scriptAdapter);
        progressBar.setVisibility(View.GONE);
    }

    private void loadData() {
        userService = RetrofitClientInstance.getRetrofitApiInstance()
                .create(UserService.class);

        Intent intent = getIntent();
        // Defaults to 0 when the intent has no "id" extra.
        int id = intent.getIntExtra("id", 0);
        scene = intent.getStringExtra("scene");
        // On an error status or a failure the progress bar is hidden and the user told.
        userService.shortVideoDiy(id).enqueue(new Callback<ApiResult<List<Script>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<Script>>> call, Response<ApiResult<List<Script>>> response) {
                if (response.isSuccessful()) {
                    data = response.body().getData();
                    Message message = new Message();
                    message.what = MSG_DATA_LOADED;
                    dataHandler.dispatchMessage(message);
                } else {
                    showFailure(R.string.error_load_data);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<Script>>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                showFailure(R.string.error_load_data);
            }
        });

        // Drag only: getMovementFlags gives no swipe directions, so onSwiped is never reached with
        // a swipe.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP |
                        ItemTouchHelper.START | ItemTouchHelper.END;
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // With one column the two positions are neighbours, so a swap equals a one-step
                // move. For example, dragging item 1 over item 2 turns [A, B, C] into [A, C, B].
                // The list is changed before notifying, so the data and the view stay in the same
                // order.
                Collections.swap(data, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                scriptAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Created as a field on the main thread, so it is bound to that thread's looper.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DATA_LOADED) {
                Toast.makeText(context, getString(R.string.video_diy_finished), Toast.LENGTH_SHORT).show();
                loadViewData();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Accepts drag start and drop events and refuses all others; returning true on start asks for
     * the rest of the drag's events.
     */
    private class MyListViewDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();

            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                case DragEvent.ACTION_DROP:
                    return true;
                default:
                    return false;
            }
        }
    }
}
