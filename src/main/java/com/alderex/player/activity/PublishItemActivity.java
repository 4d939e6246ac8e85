/*
 * Collects the details for publishing a recorded video and hands them back to the caller as the
 * activity result. The video path arrives in the "video_file" extra; a frame decoded from it fills
 * the cover image, and a scene list fetched from the course service fills a grid whose taps set
 * the scene code. Either publish button first validates the title and introduction, then draws the
 * cover view into a bitmap and saves it as a JPEG in the public Pictures folder. It then returns a
 * UserVideo together with the video path and the cover path. The daily button differs only in
 * forcing the scene to "N/A".
 */
package com.alderex.player.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.Scene;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.service.CourseService;
import com.alderex.player.service.RetrofitClientInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PublishItemActivity extends BaseActivity {
    private static final String TAG = PublishItemActivity.class.getSimpleName();
    /**
     * Path of the video from the launching intent; it is used for the cover frame and returned
     * unchanged in the result.
     */
    private String videoFileName;
    /**
     * Set by saveBitmap to the written JPEG's path, or to null when writing failed; the publish
     * methods check it before returning a result.
     */
    private String coverFileName;
    private ImageView cover;
    private List<Scene> scenes;
    private TextView textScene;
    private GridView sceneList;
    /**
     * Scene sent with a course publish; "N/A" until a scene in the grid is tapped.
     */
    private String sceneCode;
    private Button buttonPublishCourse, buttonPublishDaily;
    private SimpleAdapter sceneAdapter;
    private Context context;
    private EditText editTitle;
    private EditText  editIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_item);

        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_24);
            toolbar.setTitleTextColor(getColor(R.color.white));
            getSupportActionBar().setTitle(getString(R.string.upload));
        }

        videoFileName = getIntent().getStringExtra("video_file");

        textScene = findViewById(R.id.text_scene);
        sceneList = findViewById(R.id.scene_list);
        sceneList.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The scenes list stays null until loadScene's response arrives, so taps
                    // before that are ignored.
                    if (scenes != null) {
                        // The grid position indexes straight into the scenes list because getData
                        // builds its rows in the same order.
                        Scene scene = scenes.get(position);
                        if (scene != null)
                            setScene(scene);
                    }
                }
            });

        cover = findViewById(R.id.iv_cover);
        editIntroduction = findViewById(R.id.edit_introduction);
        editTitle = findViewById(R.id.edit_title);
        buttonPublishCourse = findViewById(R.id.button_publish_course);
        buttonPublishCourse.setOnClickListener(view -> publishCourse());
        buttonPublishDaily = findViewById(R.id.button_publish_daily);
        buttonPublishDaily.setOnClickListener(view -> publishDaily());

        loadScene();

        // Glide loads asynchronously, so this only catches errors raised while the request is
        // being set up, such as a null path; the screen stays usable without a cover.
        try {
            extractVideoCover(videoFileName);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        sceneCode = "N/A";
    }

    private void extractVideoCover(String videoFileName) {
        // Glide decodes a bitmap from the local video file and shows it as the cover; publishing
        // later snapshots this view rather than the decoded frame itself.
        Glide.with(context)
                .asBitmap()
                .load(Uri.fromFile( new File(videoFileName)))
                .into(cover);
    }

    private void setScene(Scene scene) {
        if (scene != null) {
            textScene.setText(scene.getCode());
            sceneCode = scene.getCode();
        }
    }

    /**
     * Turns each scene into a row map with title, scene and language keys; the adapter in
     * loadScene binds only the title.
     */
    private List<HashMap<String, Object>> getData() {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        for (int i = 0; i < scenes.size(); i ++) {
            map = new HashMap<String, Object>();
            map.put("title", scenes.get(i).getName());
            map.put("scene", scenes.get(i).getCode());
            map.put("language", scenes.get(i).getLanguage());
            list.add(map);
        }
        return list;
    }

    private void loadScene() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitApiInstance();
        CourseService courseService = retrofit.create(CourseService.class);
        Call<ApiResult<List<Scene>>> call = courseService.getScene();
        call.enqueue(new Callback<ApiResult<List<Scene>>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResult<List<Scene>>> call, @NonNull Response<ApiResult<List<Scene>>> response) {
                // Only a successful response replaces the scene list and adapter; on failure only
                // a log entry is written and the grid stays empty.
                if (response.isSuccessful()) {
                    scenes = response.body().getData();
                    String[] from = {"title"};
                    int[] to = {R.id.title};
                    sceneAdapter = new SimpleAdapter(context, getData(), R.layout.item_scene_list, from, to);
                    sceneList.setAdapter(sceneAdapter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResult<List<Scene>>> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Gathers the current scene code, title and introduction into a new UserVideo, with its status
     * set to 1.
     */
    private UserVideo getVideoInfo() {
        UserVideo videoInfo = new UserVideo();
        videoInfo.setScene(sceneCode);
        videoInfo.setTitle(editTitle.getText().toString());
        videoInfo.setDescription(editIntroduction.getText().toString());
        videoInfo.setStatus(1);

        return videoInfo;
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
     * height.
     */
    Bitmap getViewBitmap(View v) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Draw the view on the canvas
        v.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Validation runs first, so nothing is drawn or saved while a field is invalid.
     */
    private void publishDaily() {
        if (checkField()) {
            Bitmap coverImage = null;
            cover.setDrawingCacheEnabled(true);
            cover.buildDrawingCache();
            coverImage = getViewBitmap(cover);
            cover.setDrawingCacheEnabled(false);
            cover.destroyDrawingCache();

            // Without a saved cover the user gets a toast and the screen stays open.
            saveBitmap(coverImage);
            if (coverFileName == null) {
                Toast.makeText(this, R.string.video_not_published, Toast.LENGTH_SHORT).show();
                return;
            }

            UserVideo videoInfo = getVideoInfo();
            // A daily publish ignores any scene picked in the grid.
            videoInfo.setScene("N/A");

            // The caller reads the result under the keys video_info, video_file_name and
            // cover_file_name.
            Intent intent = new Intent();
            intent.putExtra("video_info", videoInfo);
            intent.putExtra("video_file_name", videoFileName);
            intent.putExtra("cover_file_name", coverFileName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Same steps as publishDaily, but keeps the scene code chosen in the grid, or "N/A" if none
     * was tapped.
     */
    private void publishCourse() {
        if (checkField()) {
            Bitmap coverImage = null;
            cover.setDrawingCacheEnabled(true);
            cover.buildDrawingCache();
            coverImage = getViewBitmap(cover);
            cover.setDrawingCacheEnabled(false);
            cover.destroyDrawingCache();

            saveBitmap(coverImage);
            if (coverFileName == null) {
                Toast.makeText(this, R.string.video_not_published, Toast.LENGTH_SHORT).show();
                return;
            }

            UserVideo videoInfo = getVideoInfo();

            Intent intent = new Intent();
            intent.putExtra("video_info", videoInfo);
            intent.putExtra("video_file_name", videoFileName);
            intent.putExtra("cover_file_name", coverFileName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Empty checks come before length checks, and only the first failing field gets an error: an
     * empty introduction with title "ab" reports the introduction, while title "ab" with a filled
     * introduction reports the three-character minimum.
     */
    private boolean checkField() {
        String title = editTitle.getText().toString();
        String introduction = editIntroduction.getText().toString();

        if (title.isEmpty()) {
            editTitle.setError(getString(R.string.error_input_title));
            return false;
        } else if (introduction.isEmpty()) {
            editIntroduction.setError(getString(R.string.error_input_introduction));
            return false;
        } else if (title.length() < 3) {
            editTitle.setError(getString(R.string.error_atlease_3));
            return false;
        } else if (introduction.length() < 5) {
            editIntroduction.setError(getString(R.string.error_atlease_5));
            return false;
        }

        return true;
    }

    private void saveBitmap(Bitmap bmp) {
        Date now = new Date();
        long cTime = now.getTime();
        File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The name is "C" followed by the current time in milliseconds, so a time of 123456 gives
        // Pictures/C123456.jpg.
        coverFileName = String.format("%s/C%d.jpg", picDir,cTime);
        File imageFile = new File(coverFileName);
        // coverFileName is cleared again when writing fails, so callers get no path without a
        // file behind it.
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            // Written as JPEG at quality 80.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            coverFileName = null;
        } catch (IOException e) {
            e.printStackTrace();
            coverFileName = null;
        }

    }
}
