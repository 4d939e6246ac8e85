/*
 * Shows the signed-in user's QR code and identifier and offers a way to scan someone else's code.
 * The code encodes a focus URL carrying the raw user id, while the on-screen texts show
 * MD5.getMd5_16 of that id. The scan button opens ScanQrActivity and closes this screen.
 */
package com.alderex.player.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.alderex.player.R;
import com.alderex.player.controller.UserManager;
import com.alderex.player.utils.MD5;

public class QrCodeActivity extends BaseActivity {
    private static final String TAG = QrCodeActivity.class.getSimpleName();

    private ImageView imageQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr_code);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_24);
            getSupportActionBar().setTitle(getString(R.string.my_languagebox_sn));
            toolbar.setTitleTextColor(getColor(R.color.white));
        }

        imageQrCode = findViewById(R.id.qr_code_image);

        // The numeric user id as a decimal string, used both in the URL and as the input to
        // MD5.getMd5_16.
        String userId = String.format("%d", UserManager.Instance().getUser().getId());
        TextView userSn = findViewById(R.id.user_sn);
        TextView focusText = findViewById(R.id.scan_qr_to_focus);
        // The host comes from the system property app.qr.host when it is set, and from a fixed
        // fallback host otherwise.
        String url = String.format("%s/v3/user/focus?id=%s", System.getProperty("app.qr.host", "https://www.lessons.example"),  userId);

        userSn.setText(getString(R.string.user) + " " + MD5.getMd5_16(userId));
        focusText.setText(String.format(getString(R.string.scan_to_focus), MD5.getMd5_16(userId)));
        generateQRCode(url);

        LinearLayout buttonScan = findViewById(R.id.button_scan);
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanQr();
            }
        });
    }

    /**
     * This screen is finished, so leaving the scanner does not return to it.
     */
    private void scanQr() {
        Intent intent = new Intent(this, ScanQrActivity.class);
        startActivity(intent);
        finish();
    }

    public void generateQRCode(String content) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // The matrix is requested at 512 by 512, and the bitmap takes the matrix's actual
            // width and height.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 512, 512);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Each set module becomes a black pixel and every other one white; if encoding
                    // fails, the image view is left empty.
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            imageQrCode.setImageBitmap(bmp);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
