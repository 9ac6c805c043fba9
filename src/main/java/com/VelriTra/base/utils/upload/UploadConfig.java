/*
 * Mutable settings for one upload; workers write offset back during progress, and section uploads
 * add a sign param.
 */
package com.VelriTra.base.utils.upload;

import java.util.Map;

public class UploadConfig {

    public String serverUrl;

    public String filePath;

    public long offset;

    public String taskId;

    public long fileSize;

    public String remark;

    public Map<String, String> params;

    public Map<String, String> headers;
}
