// Stand-in for the Qiniu SDK's storage.UploadManager: posts the bytes as the raw body of
// POST <stubs.server>/upload?token=T[&key=K]; the server answers {"key":..,"hash":..} with
// HTTP 200, or 401 when it refuses the token.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {

	public UploadManager() {
	}

	public void put(final String filePath, final String key, final String token,
			final UpCompletionHandler handler, UploadOptions options) {
		// The options are ignored in both overloads, so no progress reports, cancel checks, extra
		// params or MIME type reach the request, all of which the SDK's UploadOptions supply.
		start(null, filePath, key, token, handler);
	}

	public void put(final byte[] data, final String key, final String token,
			final UpCompletionHandler handler, UploadOptions options) {
		start(data, null, key, token, handler);
	}

	private void start(final byte[] data, final String filePath, final String key, final String token,
			final UpCompletionHandler handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String error = null;
				JSONObject res = null;
				try {
					// Reads the whole file into memory and sends it in one request, while the SDK
					// splits large files into resumable blocks.
					byte[] body = data != null ? data : read(new FileInputStream(new File(filePath)));
					String server = System.getProperty("stubs.server", "http://upload.example");
					if (server.endsWith("/")) {
						server = server.substring(0, server.length() - 1);
					}
					String address = server + "/upload?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
					if (key != null) {
						address += "&key=" + URLEncoder.encode(key, "UTF-8");
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream os = conn.getOutputStream();
					os.write(body);
					os.close();
					status = conn.getResponseCode();
					if (status == 200) {
						res = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
					} else {
						error = "upload refused: HTTP " + status;
					}
					conn.disconnect();
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final ResponseInfo info = new ResponseInfo(status, error);
				final JSONObject answer = res;
				main.post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, answer);
					}
				});
			}
		}, "UploadManager");
		t.setDaemon(true);
		t.start();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
