/*
 * Decodes the QR image on a new user's QR screen with ZXing and checks that it holds the stub
 * server's follow URL for that user, with the label showing an MD5-based serial. alice then logs
 * in, opens the scanner from the same screen and gets that bitmap back as the camera result. The
 * test passes once the store holds a follow row for the first user.
 */
package com.alderex.player.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderex.player.Backend;
import com.alderex.player.R;
import com.alderex.player.activity.QrCodeActivity;
import com.alderex.player.activity.ScanQrActivity;
import com.alderex.player.utils.MD5;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** My QR code carries my follow URL; another user who scans it follows me. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void qrCodeEncodesMyFollowUrlAndScanningItFollowsMe() throws Exception {
        long userId = Accounts.logInNewUser();
        QrCodeActivity screen = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        // getPixels copies the bitmap row by row as ARGB ints, with a stride equal to the width,
        // which is the layout RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code with a plain margin, so it
        // can skip searching for it.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The URL uses the stub server's local port and the new user's id as the id parameter.
        assertEquals("http://127.0.0.1:" + Backend.server().port() + "/v3/user/focus?id=" + userId, text);
        assertEquals("User " + MD5.getMd5_16(String.valueOf(userId)), ((TextView) screen.findViewById(R.id.user_sn)).getText().toString());

        // alice scans the code, and follows its user.
        Accounts.logIn("alice", "alice123");
        screen.findViewById(R.id.button_scan).performClick();
        // Pressing scan also finishes the QR screen.
        assertTrue(screen.isFinishing());
        Intent scan = shadowOf(screen).getNextStartedActivity();
        ScanQrActivity scanner = Robolectric.buildActivity(ScanQrActivity.class, scan).setup().get();
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries the code bitmap in "data", the extra ACTION_IMAGE_CAPTURE uses
        // for a thumbnail.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", code));
        Backend.waitFor(() -> Backend.server().store().find("focus", "focus_user_id", userId) != null);
        // The follower id of 1 is alice's id in the store.
        assertEquals(1, Backend.server().store().find("focus", "focus_user_id", userId).get("user_id").getAsInt());
        assertEquals(scanner.getString(R.string.qr_follow_sent), ShadowToast.getTextOfLatestToast());
    }
}
