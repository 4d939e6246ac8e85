package com.alderex.recordermanager.feature.interpect;

import android.hardware.Camera;

import java.util.List;

/**
 * Lets a caller adjust camera setup: return the orientation in degrees, or true to take over size
 * selection.
 */
public interface ICameraInterceptor {
    /**
     * 拦截对相机角度的设置
     *
     * @param degrees 默认角度
     */
    int interceptCameraDisplayOrientation(int degrees);

    /**
     * 拦截对相机预览尺寸的选定
     *
     * @param sizes 可用尺寸
     * @return 返回true表示拦截, false表示不拦截
     */
    boolean interceptSettingPreviewSize(List<Camera.Size> sizes);

    /**
     * 拦截对相机图片尺寸的选定
     *
     * @param sizes 可用尺寸
     * @return 返回true表示拦截, false表示不拦截
     */
    boolean interceptSettingPictureSize(List<Camera.Size> sizes);
}
