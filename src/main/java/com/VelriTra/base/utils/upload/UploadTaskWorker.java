/*
 * Uploads the rest of a file in one POST starting at config.offset, with a Range header naming
 * that start and with progress written back into config.offset. UploadManager runs execute on a
 * pool thread and may call stop from another; running and the volatile call let stop cancel the
 * request, after which execute reports onStop rather than onError. Results go to the listener as
 * onFinish for status 200 and onError for other statuses or failures.
 */
package com.VelriTra.base.utils.upload;

import android.os.Build;

import com.VelriTra.base.utils.Logger;
import com.VelriTra.retrofit2.codec.UrlUtils;
import com.VelriTra.retrofit2.factory.DefaultRetrofitFactory;
import com.VelriTra.retrofit2.service.PostService;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class UploadTaskWorker implements UploadManager.UploadTask {

    private static final String TAG = "UploadTaskWorker";
    private static final int ERROR_CODE_FAILED = 100;
    private static final int ERROR_CODE_FILE_MISSING = 101;
    private UploadConfig config;
    private PostService api;
    private UploadCallback listener;
    /**
     * Starts true and only stop sets it false, so a stopped worker never uploads again.
     */
    private volatile boolean running = true;
    private RandomAccessFile fin = null;
    /**
     * Volatile so that stop, on another thread, sees the call execute is using and can cancel it.
     */
    private volatile Call<ResponseBody> call;

    public UploadTaskWorker(UploadConfig config, UploadCallback listener) {
        this.listener = listener;
        this.config = config;
        this.api = DefaultRetrofitFactory.getInstance(config.serverUrl).create(PostService.class);
    }

    @Override
    public void execute() {

        // A worker stopped before its runner reached it returns without any callback.
        if (!running) {
            Logger.info(TAG, "thread is stop.");
            return;
        }

        Logger.info(TAG, "Start upload!!!");
        final String taskId = config.taskId;

        // Params go into the url query; the body carries only file bytes.
        String uploadUrl = UrlUtils.appendParams(config.serverUrl, config.params, "UTF-8");

        File file = new File(config.filePath);
        if (!file.exists()) {
            Logger.error(TAG, "The file is null !!!");
            reportError(ERROR_CODE_FILE_MISSING, "File is not exist!");
            return;
        }

        try {

            final long fileLength = file.length();
            long offset = config.offset;
            Map<String, String> headerMap = new HashMap<String, String>();
            // The Range value has no end, for example bytes=1024- for offset 1024; config.headers
            // are added afterwards, so a header of theirs named Range replaces it.
            headerMap.put("Range", "bytes=" + offset + "-");
            if (config.headers != null && !config.headers.isEmpty()) {
                headerMap.putAll(config.headers);
            }

            UploadRequestBody body = new UploadRequestBody(file, offset);
            body.setProgressListener(new UploadRequestBody.ProgressListener() {
                @Override
                public void onProgress(long uploadLength) {
                    // Stores the absolute file position, so adding the task again with this config
                    // resumes after the last chunk written to the request.
                    config.offset = uploadLength;
                    Logger.info(TAG, "progress: " + uploadLength + ", running: " + running);
                    if (listener != null) {
                        listener.onProgress(taskId, uploadLength, fileLength);
                    }
                }
            });

            call = api.postWithHeaders(uploadUrl, headerMap, body);
            // Covers a stop that landed before call was set: the call is cancelled before execute,
            // so execute throws and the catch reports onStop.
            if (!running) {
                call.cancel();
            }
            Response<ResponseBody> response = call.execute();
            int code = response.code();
            // The message is the success body, else the error body, else null.
            String result = response.body() != null ? response.body().string()
                    : (response.errorBody() != null ? response.errorBody().string() : null);

            if (listener != null) {
                if (code == 200) {
                    listener.onFinish(taskId, code, result);
                } else {
                    listener.onError(taskId, code, result);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // A call cancelled by stop() is reported as a stop, not as a failure.
            if (!running && listener != null) {
                listener.onStop(taskId);
            } else {
                reportError(ERROR_CODE_FAILED, e.getMessage());
            }
        } finally {
            // Runs on every path after the file check, including errors and stops.
            releaseResources();
        }
    }

    private void releaseResources() {
        if (fin != null) {
            try {
                fin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (call != null) {
            try {
                call.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips an http or https scheme, then keeps the text before the first '/' and before any ':',
     * so host:8080/up gives host. A '/' must follow the host, because substring(0, -1) throws
     * otherwise.
     */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }

        if (url.startsWith("http://")) {
            url = url.replace("http://", "");
        } else if (url.startsWith("https://")) {
            url = url.replace("https://", "");
        }

        url = url.substring(0, url.indexOf("/"));
        if (url.contains(":")) {
            url = url.substring(0, url.indexOf(":"));
        }

        return url;
    }

    /**
     * Parses the text between ':' and the first '/' through Double, so host:8080/up gives 8080; a
     * null url or no port gives 80. Like getHost, this needs a '/' after the host.
     */
    public static int getPort(String url) {
        if (url != null) {
            if (url.startsWith("http://")) {
                url = url.replace("http://", "");
            } else if (url.startsWith("https://")) {
                url = url.replace("https://", "");
            }

            url = url.substring(0, url.indexOf("/"));
            if (url.contains(":")) {
                url = url.substring(url.indexOf(":") + 1, url.length());
                return new Double(url).intValue();
            }
        }
        return 80;
    }

    /**
     * Returns everything from the first '/' after the scheme, so host:8080/up?a=1 gives /up?a=1;
     * with no '/', substring(-1) throws.
     */
    public static String getPath(String url) {
        if (url == null) {
            return null;
        }

        if (url.startsWith("http://")) {
            url = url.replace("http://", "");
        } else if (url.startsWith("https://")) {
            url = url.replace("https://", "");
        }

        return url.substring(url.indexOf("/"), url.length());
    }

    /**
     * Builds a Dalvik-style user agent from the VM version, Android release, model and build id;
     * the model is added only when the codename is REL, and an empty release becomes 1.0.
     */
    public static String getUserAgent() {
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        result.append(System.getProperty("java.vm.version"));
        result.append(" (Linux; U; Android ");

        String version = Build.VERSION.RELEASE;
        result.append(version.length() > 0 ? version : "1.0");

        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        String id = Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        return result.toString();
    }

    private void reportError(int code, String message) {
        if (listener != null) {
            listener.onError(config.taskId, code, message);
        }
    }

    @Override
    public void stop() {
        // Clears running before cancelling, so when the cancelled call throws in execute, its
        // catch sees running false and reports onStop.
        this.running = false;
        Call<ResponseBody> current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public UploadConfig getConfig() {
        return config;
    }

    public UploadCallback getListener() {
        return listener;
    }

    public void clearListener() {
        // UploadManager.cancelTask calls this when the listener isn't kept, so later callbacks
        // from this worker are skipped.
        listener = null;
    }

}
