/*
 * Checks and requests runtime permissions for storage and audio recording against a Context, which
 * must be an Activity whenever a request is made. checkPermissions reports whether all three
 * listed permissions are granted, getDeniedPermissions and verifyGalleryPermissions collect the
 * ones not yet granted, and fetchPermissions or requestPermissions hand such a list to the system
 * under REQUEST_CODE_PERMISSION, so the Activity's result callback can match that code.
 */
package com.alderex.player.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static final int REQUEST_CODE_PERMISSION = 100;
    /**
     * These three are the permissions that checkPermissions and getDeniedPermissions go through.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private Context context;

    public PermissionHelper(Context context){
        this.context = context;
    }

    public boolean checkPermissions() {
        // Below Android 6.0 permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public List<String> verifyGalleryPermissions() {
        // This local array shadows the field and covers only the two storage permissions; an empty
        // result means both are granted.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> needPermissions = new ArrayList<>();
        for(String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        return needPermissions;
    }

    public List<String> getDeniedPermissions() {
        List<String> needPermissions = new ArrayList<>();
        for (String perm : permissions) {
            if (PermissionChecker.checkSelfPermission(context,
                    perm) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(perm);
            }
        }

        return needPermissions;
    }

    public void fetchPermissions(List<String> needPermissions) {
        // The context must be an Activity here, or the cast throws ClassCastException.
        ActivityCompat.requestPermissions((Activity) context,
                needPermissions.toArray(new String[needPermissions.size()]),
                REQUEST_CODE_PERMISSION);
    }

    public void requestPermissions(){
        List<String> needPermissions = getDeniedPermissions();
        ActivityCompat.requestPermissions((Activity)context, needPermissions.toArray(new String[needPermissions.size()]),REQUEST_CODE_PERMISSION);
    }
}
