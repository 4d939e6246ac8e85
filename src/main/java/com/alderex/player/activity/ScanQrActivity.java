package com.alderex.player.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.alderex.player.R;
import com.alderex.player.controller.UserController;
import com.alderex.player.utils.Tool;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/**
 * Takes a picture of someone's QR code (QrCodeActivity's follow URL, ".../v3/user/focus?id=N")
 * and follows that user through UserController.addFriendByQr.
 */
public class ScanQrActivity extends AppCompatActivity {
    private static final int REQUEST_SCAN = 1;
    private static final String FOLLOW_PATH = "/v3/user/focus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the camera's result still arrives here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            // Without an output Uri, the camera returns only a thumbnail bitmap in "data". If
            // there is none, decode gets null and returns null.
            String url = decode((Bitmap) data.getParcelableExtra("data"));
            Integer userId = url == null ? null : followId(url);
            if (userId == null) {
                Tool.Toast(getString(R.string.qr_not_follow_code));
            } else {
                UserController.Instance().addFriendByQr(url, userId);
                Tool.Toast(getString(R.string.qr_follow_sent));
            }
        }
        // Closes whatever the outcome, including a cancelled camera.
        finish();
    }

    /** The text of the QR code in the picture, or null when there is none. */
    private static String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One ARGB int per pixel: a 160x120 thumbnail needs 19,200 ints.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException e) {
            // Some clean, upright codes (a screenshot of one) mislead the finder-pattern search;
            // they read as a pure barcode.
            try {
                return new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            } catch (ReaderException notPure) {
                return null;
            }
        }
    }

    /** The user id of a follow URL, or null when the text is not one. */
    private static Integer followId(String text) {
        Uri uri = Uri.parse(text);
        // Only the path is compared, so the host does not matter. For example,
        // ".../v3/user/focus?id=42" gives 42.
        if (!uri.isHierarchical() || !FOLLOW_PATH.equals(uri.getPath())) {
            return null;
        }
        try {
            // Without an id, Integer.valueOf(null) throws NumberFormatException, so that case also
            // returns null.
            return Integer.valueOf(uri.getQueryParameter("id"));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
