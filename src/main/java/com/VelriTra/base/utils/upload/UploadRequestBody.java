/*
 * Streams a byte range of a file as an octet-stream OkHttp request body and reports the file
 * position reached after each chunk. The range runs from offset to end, or to the file's end when
 * end is 0; contentLength and writeData both take the range from that rule.
 */
package com.VelriTra.base.utils.upload;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

public class UploadRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 1024;
    private File file; //所上传的文件
    private long offset;   //从指定开始的位置上传文件
    /**
     * 0 means up to the end of the file.
     */
    private long end; //上传文件截至的位置

    private ProgressListener listener;
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/octet-stream");

    public UploadRequestBody(File file, long offset) {
        this.file = file;
        this.offset = offset;
    }

    public UploadRequestBody(File file, long offset, long end) {
        this(file, offset);
        this.end = end;
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public long contentLength() throws IOException {
        long contentLength = 0L;
        // Example: offset 100 and end 0 on a 1000-byte file give 900 bytes.
        contentLength = (end > 0 ? end : file.length()) - offset;
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        writeData(sink, false);
    }

    private long writeData(BufferedSink sink, boolean isContentLength) throws IOException {

        Buffer countOnlyBuffer = null;
        BufferedSink sinkWrapper = null;
        long countSize = 0;
        long uploadSize = 0;
        // With isContentLength the bytes go into a scratch Buffer that is sized, cleared and
        // returned as a count; otherwise they go into the sink's own buffer and 0 is returned.
        if (isContentLength) {
            countOnlyBuffer = new Buffer();
            sinkWrapper = countOnlyBuffer;
        } else {
            sinkWrapper = sink.buffer();
        }

        byte[] partByte = new byte[BUFFER_SIZE];
        DataOutputStream out = new DataOutputStream(sinkWrapper.outputStream());
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
        raf.seek(offset);
        // uploadSize tracks the absolute file position, so progress values include the starting
        // offset.
        uploadSize = offset;

        while (true) {
            // The last chunk is shrunk so reading stops exactly at end: with end 2500, at position
            // 2048 the array becomes 452 bytes.
            if (end > 0 && uploadSize + BUFFER_SIZE >= end) {
                partByte = new byte[(int) (end - uploadSize)];
            }
            int read = raf.read(partByte);
            if (read == -1) {
                break;
            }
            uploadSize += read;
            out.write(partByte, 0, read);
            if (!isContentLength) {
                // Full segments are pushed on after each chunk, so the whole range is never held
                // in memory.
                sink.emitCompleteSegments();
            }
            if (listener != null) {
                listener.onProgress(uploadSize);
            }
            // Without an end the loop runs until read returns -1 at the end of the file.
            if (end > 0 && uploadSize >= end) {
                break;
            }
        }

        if (isContentLength) {
            countSize = countOnlyBuffer.size();
            countOnlyBuffer.clear();
        }
        out.flush();
        out.close();
        } finally {
            raf.close();
        }
        return countSize;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onProgress(long uploadLength);
    }
}
