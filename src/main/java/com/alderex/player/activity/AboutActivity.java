/*
 * Shows the about screen with the installed version, rows that open HelpActivity or
 * PostVideoActivity, and an update check. onCreate wires the row clicks and then calls init, which
 * fills in the version text, hides the update button and starts UpdateChecker.check with this
 * activity as the VersionChecker. When versionCheckFinished reports success with a higher version
 * code, it stores the download URL and shows the button. Tapping the button deletes any earlier
 * file and downloads the package with FileDownloader, writing each stage into the downloaded text
 * view, then hands the finished file to the system installer. The apkUrl field carries the check
 * result to the download.
 */
package com.alderex.player.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.alderex.player.BuildConfig;
import com.alderex.player.R;
import com.alderex.player.common.UpdateChecker;
import com.alderex.player.common.UpdateStatus;
import com.alderex.player.common.VersionChecker;
import com.alderex.player.utils.GlobalMonitor;
import com.alderex.player.utils.ThemeHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Implements VersionChecker: init passes this activity to UpdateChecker.check, and
 * versionCheckFinished applies the reported version to the screen.
 */
public class AboutActivity extends BaseActivity implements VersionChecker {
    /**
     * File name the downloaded package is saved under, inside the english_box folder of external
     * storage.
     */
    public static final String APK_NAME = "LanguageBox.apk";
    private static final String TAG = "AboutActivity";
    private LinearLayout agreement;
    private LinearLayout help;
    private LinearLayout privacy;
    private LinearLayout postVideo;
    private LinearLayout rateMe;
    private LinearLayout progress;
    private LinearLayout btnCheckUpdate;
    private ProgressBar progressBar;
    private TextView downloaded;
    private TextView version;
    private TextView versionCheck;
    /**
     * Download URL from a successful version check. It stays empty until then and is read when the
     * update button is tapped.
     */
    private String apkUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        ThemeHelper.setTheme(this);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each of the four help rows opens HelpActivity with its own document key: privacy,
        // agreement, help or rate_me.
        privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help("privacy");
            }
        });

        agreement = findViewById(R.id.agreement);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help("agreement");
            }
        });

        help = findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help("help");
            }
        });

        rateMe = findViewById(R.id.rate_me);
        rateMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help("rate_me");
            }
        });

        postVideo = findViewById(R.id.post_video);
        postVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postMyVideo();
            }
        });

        // Runs after the layout is inflated, since init looks up the version and download views by
        // id.
        init();
    }

    /**
     * Opens HelpActivity and passes the document key in the help extra.
     */
    private void help(String document) {
        Intent viewIntent = new Intent(this, HelpActivity.class);
        viewIntent.putExtra("help", document);
        startActivity(viewIntent);
    }

    private void postMyVideo() {
        Intent viewIntent = new Intent(this, PostVideoActivity.class);
        startActivity(viewIntent);
    }

    /**
     * Clears apkUrl and installs GlobalMonitor as FileDownloader's global monitor before any
     * download can start.
     */
    private void init() {
        apkUrl = "";
        FileDownloadMonitor.setGlobalMonitor(GlobalMonitor.getImpl());
        progressBar = findViewById(R.id.progressBar);
        progress = findViewById(R.id.progress);
        version = findViewById(R.id.version);
        downloaded = findViewById(R.id.downloaded);
        versionCheck = findViewById(R.id.versionCheck);
        btnCheckUpdate = findViewById(R.id.buttonCheckUpdate);
        // Builds the version text from VERSION_NAME 1.2 and VERSION_CODE 4, giving the version
        // label followed by ": 1.2.4".
        String strVersion = String.format("%s: %s.%d", getString(R.string.version), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
        version.setText(strVersion);
        // The button stays hidden until versionCheckFinished finds a newer build. The lambda reads
        // apkUrl at tap time, so it uses the URL that callback stored.
        btnCheckUpdate.setVisibility(View.GONE);
        btnCheckUpdate.setOnClickListener(view -> downloadAndInstallApk(apkUrl));
        // The check starts last, so the views that versionCheckFinished touches are already
        // assigned.
        UpdateChecker.check(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Downloads the package to a fixed path and installs it when the download completes. Each
     * listener callback writes its stage into the downloaded text view.
     */
    private void downloadAndInstallApk(String url) {
        String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/english_box/" + AboutActivity.APK_NAME;
        File file = new File(target);
        // Removes any file already at the target path before the new download writes there.
        if (file.exists()) {
            file.delete();
        }

        FileDownloader.getImpl().create(url)
                .setPath(target)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        downloaded.setText(String.format("pending %d / %d", soFarBytes, totalBytes));
                        Log.d(TAG, "Download pending");
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        // The progress panel appears only once the download starts. The completed,
                        // error and warn callbacks hide it again.
                        progress.setVisibility(View.VISIBLE);
                        downloaded.setText("Started...");
                        Log.d(TAG, "Download started");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        downloaded.setText(String.format("connected %d / %d", soFarBytes, totalBytes));
                        Log.d(TAG, "Download connected");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        downloaded.setText(String.format("%d / %d", soFarBytes, totalBytes));
                        Log.d(TAG, "Download progress");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        downloaded.setText(String.format("blockComplete..."));
                        Log.d(TAG, "Download blockComplete");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        Log.d(TAG, "Download error:" + ex.getMessage());
                        // Shows the bytes so far and the retry count, for example "2048 === 1" on
                        // the first retry after 2048 bytes.
                        downloaded.setText(String.format("%d === %d", soFarBytes, retryingTimes));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        Log.d(TAG, "Download completed");
                        downloaded.setText(String.format("complete..."));
                        // Rebuilds the File from the target path this listener captured, then
                        // passes it to installAPK before hiding the progress panel.
                        File file = new File(target);
                        installAPK(file);
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        downloaded.setText(String.format("paused %d / %d", soFarBytes, totalBytes));
                        Log.d(TAG, "Download paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        Log.d(TAG, "Download error:" + e.getMessage());
                        downloaded.setText(e.getMessage());
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.d(TAG, "Download warning");
                        downloaded.setText("warning!");
                        progress.setVisibility(View.GONE);
                    }
                }).start();

    }

    /**
     * Opens the system package installer on the file through an ACTION_VIEW intent with the
     * package-archive MIME type.
     */
    private void installAPK(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void versionCheckFinished(UpdateStatus status, String version, String url, int versionCode, String description) {
        if (status == UpdateStatus.STATUS_SUCCESS) {
            // Compares integer version codes, not names. With this build at 4, a reported code of
            // 5 shows the button and a red new-version message, while 4 or lower shows the
            // current-version message in light green.
            if (BuildConfig.VERSION_CODE < versionCode) {
                this.apkUrl = url;
                btnCheckUpdate.setVisibility(View.VISIBLE);
                versionCheck.setTextColor(getColor(R.color.red));
                String ver = String.format("%s: %s %s", getString(R.string.version), version, getString(R.string.has_new_version));
                versionCheck.setText(ver);
            } else {
                versionCheck.setTextColor(getColor(R.color.lightgreen));
                String ver = String.format("%s: %s %s", getString(R.string.version), version, getString(R.string.is_new_version));
                versionCheck.setText(ver);
            }
        }
    }
}
