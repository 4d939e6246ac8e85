/*
 * Implementers receive a recorded file's path and duration on completion, confirm and cancel,
 * while the back action passes nothing.
 */
package com.alderex.recordermanager.framework

/**
 * Callbacks for a video recording flow.
 */
interface RMOnRecordVideoListener {
    fun onCompleteRecordVideo(filePath: String, videoDuration: Int)
    fun onClickConfirm(filePath: String, videoDuration: Int)
    fun onClickCancel(filePath: String, videoDuration: Int)
    fun onClickBack()
}
