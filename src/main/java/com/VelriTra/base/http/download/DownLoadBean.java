package com.VelriTra.base.http.download;

/** Progress of one download: target file, status and byte counts (fileSize -1 while unknown). */
public class DownLoadBean {
    private final String url;
    private final String filePath;
    private DownloadStatus status = DownloadStatus.Start;
    private long fileSize = -1;
    private long downloadSize;

    public DownLoadBean(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    DownLoadBean copy() {
        DownLoadBean bean = new DownLoadBean(url, filePath);
        bean.status = status;
        bean.fileSize = fileSize;
        bean.downloadSize = downloadSize;
        return bean;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    @Override
    public String toString() {
        return "DownLoadBean{" + url + " -> " + filePath + " " + status + " " + downloadSize + "/" + fileSize + "}";
    }
}
