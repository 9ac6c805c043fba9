package com.VelriTra.base.http.download;

import com.VelriTra.base.http.download.api.DownloadService;
import com.VelriTra.base.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads a URL into a file through DownloadService on the io scheduler. The returned Flowable
 * emits the progress (Start, Downloading..., Finish) and then completes; a failure ends it with
 * the error after deleting the partial file.
 */
public final class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Flowable<DownLoadBean> download(final String url, final String filePath) {
        return Flowable.<DownLoadBean>create(emitter -> {
            DownLoadBean bean = new DownLoadBean(url, filePath);
            emitter.onNext(bean.copy());
            HttpUrl base = HttpUrl.parse(url).resolve("/");
            DownloadService service = new Retrofit.Builder().baseUrl(base).client(client).build().create(DownloadService.class);
            Response<ResponseBody> response = service.streamUrl(url).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed with code " + response.code() + ": " + url);
            }
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            bean.setFileSize(body.contentLength());
            bean.setStatus(DownloadStatus.Downloading);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1 && !emitter.isCancelled()) {
                    out.write(buffer, 0, read);
                    bean.setDownloadSize(bean.getDownloadSize() + read);
                    emitter.onNext(bean.copy());
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            if (emitter.isCancelled()) {
                file.delete();
                return;
            }
            if (bean.getFileSize() < 0) {
                bean.setFileSize(bean.getDownloadSize());
            }
            bean.setStatus(DownloadStatus.Finish);
            Logger.debug(TAG, "finished " + bean);
            emitter.onNext(bean.copy());
            emitter.onComplete();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
    }
}
