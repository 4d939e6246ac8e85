/*
 * Shared recording constants: intent extra keys for request options and result info, a default
 * record duration of 30, the mp4 suffix and camera choices.
 */
package com.alderex.recordermanager.data.constants;

public class RecorderManagerConstants {
    public static final String EXTRA_RECORD_VIDEO_REQUEST_OPTION =
            "EXTRA_record_video_request_option";

    public static final String EXTRA_RECORD_VIDEO_RESULT_INFO = "EXTRA_record_video_result_info";

    public static final int DEFAULT_RECORD_VIDEO_DURATION = 30;

    public static final String SUFFIX_MP4 = ".mp4";

    /**
     * 摄像头常量
     */
    public enum CameraType {
        CAMERA_NOT_SET, CAMERA_FRONT, CAMERA_BACK
    }
}
