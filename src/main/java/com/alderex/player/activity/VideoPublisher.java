package com.alderex.player.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.ApiResult;
import com.alderex.player.activity.data.model.UserVideo;
import com.alderex.player.service.RetrofitClientInstance;
import com.alderex.player.service.UserService;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Make the same scene": the results that the screens starting the gallery pick pass on. A video
 * picked with DashboardActivity.REQUEST_CODE_CHOOSE_VIDEO_FROM_GALLERY opens PublishItemActivity
 * with its path as "video_file"; the form's result (video_info, video_file_name, cover_file_name)
 * is uploaded as a video of the logged-in user.
 */
public final class VideoPublisher {
    private static final String TAG = VideoPublisher.class.getSimpleName();

    /** Request code of PublishItemActivity, started by the screen that received the pick. */
    public static final int REQUEST_CODE_PUBLISH_VIDEO = 1002;

    private VideoPublisher() {
    }

    /** Handles the pick and publish results; other request codes and cancelled results are left alone. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result of either request stops here, so nothing opens and nothing
        // is uploaded.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A pick without a Uri is ignored.
        if (requestCode == DashboardActivity.REQUEST_CODE_CHOOSE_VIDEO_FROM_GALLERY && data.getData() != null) {
            String path = pathOf(activity, data.getData());
            // A video whose path cannot be found opens no form.
            if (path != null) {
                Intent publish = new Intent(activity, PublishItemActivity.class);
                publish.putExtra("video_file", path);
                // The form's result returns to this activity, which must pass it back here, as
                // DashboardActivity does.
                activity.startActivityForResult(publish, REQUEST_CODE_PUBLISH_VIDEO);
            }
        } else if (requestCode == REQUEST_CODE_PUBLISH_VIDEO) {
            // The callback keeps the application context, not the activity, so its toasts still
            // show after the screen has closed.
            upload(activity.getApplicationContext(), (UserVideo) data.getSerializableExtra("video_info"),
                    data.getStringExtra("video_file_name"), data.getStringExtra("cover_file_name"));
        }
    }

    /** The file path of a picked video: a file Uri's path, or the gallery's DATA column. */
    private static String pathOf(Context context, Uri uri) {
        // A file Uri already holds the path; a content Uri is looked up in the media store.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Video.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            // A null cursor or an empty one gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
        }
        return null;
    }

    private static void upload(Context context, UserVideo videoInfo, String videoFileName, String coverFileName) {
        // The form must return both file names. OkHttp reads the files when the request body is
        // written.
        File video = new File(videoFileName);
        File cover = new File(coverFileName);
        MultipartBody.Part videoPart = MultipartBody.Part.createFormData("video", video.getName(),
                RequestBody.create(MediaType.parse("video/*"), video));
        MultipartBody.Part coverPart = MultipartBody.Part.createFormData("cover", cover.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), cover));
        // The video's details go as a JSON part, beside the video and cover parts.
        RequestBody json = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(videoInfo));

        UserService userService = RetrofitClientInstance.getRetrofitApiInstance().create(UserService.class);
        userService.uploadVideo(videoPart, coverPart, json).enqueue(new Callback<ApiResult<UserVideo>>() {
            @Override
            public void onResponse(Call<ApiResult<UserVideo>> call, Response<ApiResult<UserVideo>> response) {
                // Counts as published only when the envelope carries data. An HTTP success with
                // empty data counts as a failure.
                boolean published = response.isSuccessful() && response.body() != null && response.body().getData() != null;
                Toast.makeText(context, published ? R.string.video_published : R.string.video_not_published,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiResult<UserVideo>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                Toast.makeText(context, R.string.video_not_published, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
