package cn.selvenor.cbclient.core.update;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Version check and APK download for the update screens: getContent reads the version reply,
 * downloadFile streams the package to dirPath + fileName while getFileSize/getTotalReadSize report
 * the progress, and the callback gets the result.
 */
public class DownloadFileUtils {
	private final String url;
	private final File file;
	private final DownloadFileCallback callback;
	private volatile long fileSize;
	private volatile long totalReadSize;

	/** threadNum: the callers pass 1; the file comes over one connection. */
	public DownloadFileUtils(String url, String dirPath, String fileName, int threadNum, DownloadFileCallback callback) {
		this.url = url;
		this.file = new File(dirPath + fileName);
		this.callback = callback;
	}

	/** Downloads on the calling thread; ends with downloadSuccess(file) or downloadError. */
	public void downloadFile() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			fileSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					totalReadSize += n;
				}
			} finally {
				out.close();
				in.close();
			}
			if (fileSize <= 0)
				fileSize = totalReadSize;
			callback.downloadSuccess(file);
		} catch (IOException e) {
			callback.downloadError(e, e.toString());
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getTotalReadSize() {
		return totalReadSize;
	}

	/** GETs url and returns the body as UTF-8 text; throws when the request fails. */
	public static String getContent(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** The installed versionName, or "" if it cannot be read. */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
