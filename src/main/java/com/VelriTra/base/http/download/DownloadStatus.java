package com.VelriTra.base.http.download;

/** Where a download stands. */
public enum DownloadStatus {
    Start, Downloading, Finish, Error
}
