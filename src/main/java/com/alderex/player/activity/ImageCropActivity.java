package com.alderex.player.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera (extra "ACTION" = "action-camera") or the gallery
 * ("action-gallery"), crops its centre square to an avatar and returns the saved JPEG's path as
 * "image-path". A cancelled pick returns RESULT_CANCELED; a picture that cannot be read returns
 * RESULT_OK with no data, which the caller reports as a failed avatar.
 */
public class ImageCropActivity extends AppCompatActivity {
    private static final String TAG = ImageCropActivity.class.getSimpleName();
    private static final int REQUEST_PICTURE = 1;
    private static final int AVATAR_SIZE = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the pick is already under way and its result
        // still arrives here.
        if (savedInstanceState == null) {
            Intent source = "action-camera".equals(getIntent().getStringExtra("ACTION"))
                    ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_PICK).setType("image/*");
            startActivityForResult(source, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        // A cancelled pick, or a reply with no data, reports RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The gallery returns the picture's URI; the camera returns a small bitmap in "data".
        Bitmap picture = data.getData() != null ? read(data.getData()) : (Bitmap) data.getParcelableExtra("data");
        // An unreadable picture or a failed save leaves avatar null, which returns RESULT_OK
        // without data.
        File avatar = picture == null ? null : save(crop(picture));
        setResult(RESULT_OK, avatar == null ? null : new Intent().putExtra("image-path", avatar.getAbsolutePath()));
        finish();
    }

    private Bitmap read(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /** The centre square of the picture, scaled to the avatar size. */
    private static Bitmap crop(Bitmap picture) {
        // For example, a 1200x800 picture gives side 800 and offsets (200, 0): the middle 800x800
        // square.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        // The result is always 256x256, so a small camera thumbnail is scaled up.
        return Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
    }

    private File save(Bitmap avatar) {
        // The timestamp gives each saved avatar its own name in the cache folder.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "cannot save the avatar", e);
            return null;
        }
    }
}
