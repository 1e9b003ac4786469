/*
 * Collects upload files by field name, keeping insertion order; putting an existing key replaces
 * its file but keeps its original position.
 */
package com.mirito.android.fh.volley;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 上传参数（文件部分按 image/jpeg 发送）
 */
public class RequestMap {
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void put(String key, File file) {
        fileParams.put(key, file);
    }

    Map<String, File> getFileParams() {
        return fileParams;
    }
}
