/*
 * Uploads a file as 2 MiB pieces in parallel, skipping pieces the caller lists as already
 * complete. start splits the file, spreads the remaining pieces round-robin over the server's
 * resolved addresses and queues each as a PieceTask on this instance's taskQueue. Each piece is
 * posted with an MD5-based sign and retried on failure; finishedPieces counts both uploaded and
 * given-up pieces, and once it covers every piece, onFinish or onError is sent, never both. stop
 * clears running, so queued pieces are cancelled and in-flight replies become onStop.
 */
package com.VelriTra.base.utils.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.VelriTra.base.task.AutoTask;
import com.VelriTra.base.task.TaskCallDispatcher;
import com.VelriTra.base.utils.Logger;
import com.VelriTra.base.utils.MD5Util;
import com.VelriTra.retrofit2.codec.UrlUtils;
import com.VelriTra.retrofit2.factory.DefaultRetrofitFactory;
import com.VelriTra.retrofit2.service.PostService;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class UploadSectionFile {

    private static final String TAG = "UploadSectionFile";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Piece i covers bytes from i * PIECE_SIZE up to the smaller of (i + 1) * PIECE_SIZE and the
     * file length.
     */
    private static final int PIECE_SIZE = 2 * 1024 * 1024;
    private static final int THREAD_COUNT = 4;

    public static final int ERROR_CODE_FAILED = 100;
    public static final int ERROR_CODE_FILE_MISSING = 101;
    private File file;
    private UploadConfig config;
    private PostService api;
    private UploadCallback listener;
    /**
     * Indexes of pieces that are done, either uploaded or given up after retries, plus those
     * passed in as complete; its size against totalPieces decides when the upload ends.
     * Synchronized because piece threads add to it concurrently.
     */
    private Set<Long> finishedPieces = Collections.synchronizedSet(new HashSet<>());
    /**
     * Only the pieces still to send; stop hands these to taskQueue for cancelling.
     */
    private List<UploadPiece> pieces = new ArrayList<>();
    private TaskCallDispatcher taskQueue;
    /**
     * Bytes counted as sent, starting with the sizes of pieces given as complete.
     */
    private volatile long uploadedLength = 0;
    private long totalPieces;
    private long fileLength;
    /**
     * Retries per piece after the first attempt, so by default a piece is tried at most four
     * times.
     */
    private int maxRetryTimes = 3;
    private String errorMessage;
    /**
     * A value above 0 marks that some piece was given up; errorMessage holds that piece's reason.
     */
    private int errorCode;
    private volatile boolean finished = false;
    private volatile boolean running = false;
    /**
     * Set once onError is sent; together with finished it keeps onError and onFinish from both
     * being sent.
     */
    private volatile boolean errorReported;

    public UploadSectionFile(UploadConfig config, UploadCallback listener, long[] completePieces) {
        // taskQueue belongs to this instance, so stop() cancels on the dispatcher its pieces were
        // queued on, and equal piece urls of other uploads are not refused as duplicates.
        taskQueue = new TaskCallDispatcher("Upload section file ", THREAD_COUNT);
        api = DefaultRetrofitFactory.getInstance(config.serverUrl).create(PostService.class);
        file = new File(config.filePath);
        this.listener = listener;
        this.config = config;
        if (completePieces != null) {
            for (long index : completePieces) {
                finishedPieces.add(index);
            }
        }
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        // Only raises the limit; a value at or below the current one is ignored.
        if (maxRetryTimes > this.maxRetryTimes) {
            this.maxRetryTimes = maxRetryTimes;
        }
    }

    public void start() {

        try {
            if (file == null || !file.exists()) {
                onPieceFailure(null, ERROR_CODE_FILE_MISSING, "File is not exist!");
                return;
            }

            running = true;
            if (listener != null) {
                listener.onStart(config.taskId);
            }
            fileLength = file.length();
            // Example: a 5 MiB file gives ceil(2.5) = 3 pieces. An empty file gives 0 pieces, so
            // no request is made and startPieces sends onFinish at once.
            totalPieces = (long) Math.ceil(fileLength / (double) PIECE_SIZE);
            List<String> ips = resolveIps(config.serverUrl);
            Logger.info(TAG, "ips:" + ips + ", totalPiece:" + totalPieces);
            int index = 0;
            // Example: a 5 MiB file gives pieces 0, 1 and 2, with piece 2 covering only the last 1
            // MiB; if piece 1 is listed as complete, uploadedLength starts at 2 MiB and only
            // pieces 0 and 2 are queued.
            for (long piece = 0; piece < totalPieces; piece++) {
                long end = (piece + 1) * PIECE_SIZE;
                long start = PIECE_SIZE * piece;
                if (end >= fileLength) {
                    end = fileLength;
                }
                if (finishedPieces.contains(piece)) {
                    uploadedLength += (end - start);
                    continue;
                }
                // index advances only for queued pieces, so with two addresses pieces 0 and 2
                // above go to the first and second address.
                if (index >= ips.size()) {
                    index = 0;
                }
                String ip = ips.get(index);
                UploadPiece uploadPiece = new UploadPiece();
                uploadPiece.url = ip + "/" + piece;
                uploadPiece.start = start;
                uploadPiece.end = end;
                uploadPiece.index = piece;
                pieces.add(uploadPiece);
                index++;
            }
            startPieces();
        } catch (Exception e) {
            // running is cleared so that pieces not yet sent fail at once instead of uploading.
            running = false;
            e.printStackTrace();
            onPieceFailure(null, ERROR_CODE_FAILED, "Task has error:" + e.getMessage());
        }

    }

    /**
     * Resolves the url's host and returns one copy of the url per address, with the host text
     * replaced by that address and IPv6 addresses bracketed. The host comes from Uri parsing, else
     * the text before the first ':' or '/', else the whole string; an unresolvable host throws,
     * which start reports through notifyFailed.
     */
    public static List<String> resolveIps(String url) throws UnknownHostException {

        String host = null;
        Uri uri = Uri.parse(url);
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            host = uri.getHost();
        } else if (url.contains(":")) {
            host = url.substring(0, url.indexOf(":"));
        } else if (url.contains("/")) {
            host = url.substring(0, url.indexOf("/"));
        } else {
            host = url;
        }

        List<String> ips = new ArrayList<>();
        InetAddress[] adders = InetAddress.getAllByName(host);
        for (InetAddress address : adders) {
            String hostAddress = address.getHostAddress();
            if (address instanceof Inet6Address) {
                hostAddress = "[" + hostAddress + "]";
            }
            // replace swaps every occurrence of the host text in the url, not only the authority.
            ips.add(url.replace(host, hostAddress));
        }
        return ips;
    }

    private void startPieces() {
        // With every piece already complete, or none at all, the upload is finished as it stands.
        if (pieces == null || pieces.isEmpty()) {
            finished = true;
            if (listener != null) {
                listener.onFinish(config.taskId, 200, null);
            }
            return;
        }

        for (UploadPiece piece : pieces) {
            // Each piece becomes its own task on taskQueue, and that task's execute runs
            // uploadPiece.
            new PieceTask(piece).start();
        }
    }

    /**
     * Sends one piece synchronously and routes the reply to onPieceSuccess or onPieceFailure; a
     * retry re-enters this method through onPieceFailure on the same thread.
     */
    private void uploadPiece(UploadPiece piece) {

        // A stopped upload or a negative start fails the piece; while running is false,
        // onPieceFailure records the piece without retrying it.
        if (!running || piece.start < 0) {
            onPieceFailure(piece, ERROR_CODE_FAILED, "Task has error!");
            return;
        }

        if (file == null || !file.exists()) {
            onPieceFailure(piece, ERROR_CODE_FILE_MISSING, "File is not exist!");
            return;
        }

        try {

            if (listener != null) {
                Logger.info(TAG, "Upload uploadLen : " + uploadedLength + ", fileLen : " + fileLength);
                listener.onProgress(config.taskId, uploadedLength, fileLength);
            }

            // config.params is shared by every piece thread, so each piece sets the same "sign"
            // entry and builds its URL while holding the lock on config.
            Logger.info(TAG, "Upload indexPiece : " + piece.index + ", start : " + piece.start + ", end : " + piece.end);
            // The MD5 covers only this piece's byte range, and sign(md5) is what goes out as the
            // sign param.
            String md5 = MD5Util.md5(new File(config.filePath), piece.start, piece.end);
            String uploadUrl;
            synchronized (config) {
                if (config.params == null) {
                    config.params = new HashMap<>();
                }
                config.params.put("sign", sign(md5));
                uploadUrl = UrlUtils.appendParams(piece.url, config.params, "UTF-8");
            }
            Logger.info(TAG, "uploadUrl:" + uploadUrl);
            UploadRequestBody requestBody = new UploadRequestBody(file, piece.start, piece.end);
            Call<ResponseBody> call;
            if (config.headers != null && !config.headers.isEmpty()) {
                call = api.postWithHeaders(uploadUrl, config.headers, requestBody);
            } else {
                call = api.post(uploadUrl, requestBody);
            }
            Response<ResponseBody> response = call.execute();
            // A reply that arrives after stop is dropped, and each in-flight piece that returns
            // sends its own onStop.
            if (!running) {
                if (listener != null) {
                    listener.onStop(config.taskId);
                }
                Logger.info(TAG, "Stop upload.");
                return;
            }
            int code = response.code();
            String result = response.body() != null ? response.body().string() : null;
            Logger.info(TAG, "end upload code:" + code + ", result:" + result);
            // Only status 200 counts as success; any other code goes to the retry path with the
            // body text as the message.
            if (code == 200) {
                onPieceSuccess(piece, code, result);
            } else {
                onPieceFailure(piece, code, result);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            onPieceFailure(piece, ERROR_CODE_FAILED, e.getMessage());
        }
    }

    private void onPieceSuccess(UploadPiece piece, int code, String result) {
        // The piece is counted before the listener check, so the count stays right even when no
        // listener is set.
        finishedPieces.add(piece.index);
        if (listener == null) {
            return;
        }
        // If an earlier piece was given up and this success completes the count, the upload ends
        // as failed.
        if (errorCode > 0 && finishedPieces.size() >= totalPieces) {
            notifyFailed();
            return;
        }
        synchronized (this) {
            long uploadLen = piece.end - piece.start;
            uploadedLength += uploadLen;
            Logger.info(TAG, "Upload start : " + piece.start + ", end : " + piece.end + ", pieceSize : " + uploadLen + ", uploadLen : " + uploadedLength);
        }
        if (!finished) {
            listener.onProgress(config.taskId, uploadedLength, fileLength);
            boolean notifyFinish = false;
            // finished is tested and set under the lock, so two pieces ending together can't both
            // send onFinish, and none is sent after onError.
            synchronized (this) {
                if (!finished && !errorReported && finishedPieces.size() >= totalPieces) {
                    finished = true;
                    notifyFinish = true;
                }
            }
            if (notifyFinish) {
                Logger.info(TAG, "Upload finish.");
                listener.onFinish(config.taskId, code, result);
            }
        }
    }

    private void onPieceFailure(UploadPiece piece, int code, String message) {
        if (piece != null) {
            // While running and under the retry limit, the piece is retried at once, with no
            // delay.
            if (running && piece.retryCount < maxRetryTimes) {
                Logger.info(TAG, piece.index + " retryTimes:" + piece.retryCount);
                piece.retryCount++;
                uploadPiece(piece);
                return;
            } else {
                errorMessage = message;
                errorCode = code;
                // A given-up piece still counts in finishedPieces, so the total can be reached and
                // the failure reported.
                finishedPieces.add(piece.index);
                Logger.info(TAG, piece.index + " completeSize:" + finishedPieces.size() + ", totalPiece:" + totalPieces);
            }
        }

        // A null piece means start itself failed, so the error is reported at once.
        if (piece == null || finishedPieces.size() >= totalPieces) {
            notifyFailed();
        }
    }

    private void notifyFailed() {
        // The flags are tested and set under the lock so onError goes out at most once and never
        // after onFinish.
        synchronized (this) {
            if (listener == null || errorReported || finished) {
                return;
            }
            errorReported = true;
        }
        listener.onError(config.taskId, errorCode, errorMessage);
    }

    public void stop() {
        // Pieces already sending finish their request and then report onStop; pieces still queued
        // are passed to taskQueue.cancelTasks.
        running = false;
        if (pieces == null || pieces.isEmpty()) {
            return;
        }
        for (UploadPiece piece : pieces) {
            taskQueue.cancelTasks(piece);
        }
    }

    public static long getRemainingSize(String filePath, long[] completePieces) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        return getRemainingSize(file.length(), completePieces);
    }

    /**
     * Sums the bytes of the listed complete pieces; a null or empty list gives 0. Example: a 5 MiB
     * file with pieces {2, 0} sorts to {0, 2} and gives 2 MiB + 1 MiB = 3 MiB.
     */
    public static long getRemainingSize(long fileSize, long[] completePieces) {
        long totalPieces = (long) Math.ceil(fileSize / (double) PIECE_SIZE);

        if (completePieces == null || completePieces.length == 0) {
            return 0;
        }

        // Sorting, which reorders the caller's array, lets one cursor walk the array alongside the
        // piece loop; a repeated index holds the cursor, so pieces after it are not counted.
        Arrays.sort(completePieces);
        long completeSize = 0;
        int index = 0;
        for (long piece = 0; piece < totalPieces; piece++) {
            if (index < completePieces.length && completePieces[index] == piece) {
                index++;
                long end = (piece + 1) * PIECE_SIZE;
                long start = PIECE_SIZE * piece;
                if (end >= fileSize) {
                    end = fileSize;
                }
                completeSize += (end - start);
            }
        }

        return completeSize;
    }

    public static String sign(String md5) {
        // Hashes the piece MD5 with SIGN_KEY appended.
        return MD5Util.md5(md5 + SIGN_KEY);
    }

    /**
     * 获取分片总数
     *
     * @param fileSize 文件大小
     */
    public static int calculatePieceCount(long fileSize) {
        // Same ceiling rule as start: 2 MiB gives 1, 2 MiB plus one byte gives 2, and 0 gives 0.
        return (int) Math.ceil(fileSize / (double) PIECE_SIZE);
    }

    private class UploadPiece {

        long index;
        long start;
        long end;
        String url;
        int retryCount;

        @Override
        public boolean equals(Object obj) {
            // Two pieces are equal when their urls match and are non-empty and their indexes
            // match; anything that isn't a piece falls back to identity.
            if (obj == null || !(obj instanceof UploadPiece)) {
                return super.equals(obj);
            }
            UploadPiece piece = (UploadPiece) obj;
            return !TextUtils.isEmpty(url) && url.equals(piece.url) && index == piece.index;
        }
    }

    private class PieceTask extends AutoTask<UploadPiece> {

        PieceTask(UploadPiece arg) {
            super(taskQueue, arg);
        }

        @Override
        public void execute(UploadPiece arg) {
            uploadPiece(arg);
        }
    }
}
