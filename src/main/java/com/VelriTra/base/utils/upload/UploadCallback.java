/*
 * Receives one upload's lifecycle events, each tagged with its taskId; onProgress gives bytes sent
 * against total file length.
 */
package com.VelriTra.base.utils.upload;

public interface UploadCallback {

    void onStart(String taskId);

    void onFinish(String taskId, int code, String result);

    void onError(String taskId, int code, String error);

    void onProgress(String taskId, long uploadLen, long fileLen);

    void onStop(String taskId);
}
