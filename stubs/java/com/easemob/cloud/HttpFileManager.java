// Stand-in for the Easemob chat SDK's HttpFileManager: downloads a file over HTTP(S) to a local path
// on the caller's thread, reporting percent progress, then success (the local path) or the error.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {
    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers,
            CloudOperationCallback callback) {
        try {
            URL url = new URL(storageUrl == null ? null : new URL(storageUrl), remoteUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onError("HTTP " + conn.getResponseCode());
                return;
            }
            long total = conn.getContentLength(), done = 0;
            File file = new File(localFilePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        callback.onProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            callback.onSuccess(localFilePath);
        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }
}
