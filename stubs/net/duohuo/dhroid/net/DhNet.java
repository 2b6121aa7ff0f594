// Stand-in for the dhroid library's net.DhNet: one HTTP request (HttpURLConnection) run on a
// worker thread, answered on the main thread through a NetTask.
// The system property stubs.server (e.g. http://127.0.0.1:8089), when set, replaces the scheme
// and authority of the URL; path and query are kept.
package net.duohuo.dhroid.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DhNet {
	private static final String TAG = "DhNet";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "DhNet");
			t.setDaemon(true);
			return t;
		}
	});

	private String url;
	private String header;
	private final List<Map.Entry<String, Object>> params = new ArrayList<Map.Entry<String, Object>>();

	public DhNet() {
	}

	public DhNet(String url) {
		this.url = url;
	}

	public DhNet setUrl(String url) {
		this.url = url;
		return this;
	}

	/** Sent as the Authorization header when not empty. */
	public DhNet setHeader(String header) {
		this.header = header;
		return this;
	}

	/** Nothing is cached: every request goes to the server. */
	public DhNet useCache(CachePolicy policy) {
		return this;
	}

	/** Copies the entries of a Map (a null map or null values add nothing). */
	public DhNet addParams(Object params) {
		if (params instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
				addParam(String.valueOf(e.getKey()), e.getValue());
			}
		}
		return this;
	}

	public DhNet addParams(Map<String, Object> params) {
		return addParams((Object) params);
	}

	public DhNet addParam(String key, Object value) {
		if (key != null && value != null) {
			params.add(new AbstractMap.SimpleEntry<String, Object>(key, value));
		}
		return this;
	}

	public void doPost(NetTask task, String token) {
		execute("POST", task, token, false, null);
	}

	public void doPostInDialog(NetTask task, String token) {
		execute("POST", task, token, true, null);
	}

	public void doGet(NetTask task, String token) {
		execute("GET", task, token, false, null);
	}

	public void doGetInDialog(NetTask task, String token) {
		execute("GET", task, token, true, null);
	}

	/** Posts body as application/json, with the token added when body lacks one. */
	public void doPost(NetTask task, Map<String, Object> body, String token) {
		execute("POST", task, token, false, body);
	}

	public void doPostInDialog(NetTask task, Map<String, Object> body, String token) {
		execute("POST", task, token, true, body);
	}

	private void execute(final String method, final NetTask task, String token, boolean inDialog,
			Map<String, Object> body) {
		final List<Map.Entry<String, Object>> fields = new ArrayList<Map.Entry<String, Object>>(params);
		final String json;
		if (body != null) {
			JSONObject jo = new JSONObject(body);
			if (token != null && token.length() > 0 && !jo.has("token")) {
				try {
					jo.put("token", token);
				} catch (Exception e) {
					// a plain string value cannot fail
				}
			}
			json = jo.toString();
		} else {
			json = null;
			if (token != null && token.length() > 0 && !hasKey(fields, "token")) {
				fields.add(new AbstractMap.SimpleEntry<String, Object>("token", token));
			}
		}
		final String target = redirect(url);
		final String authorization = header;
		final ProgressDialog dialog = inDialog ? showDialog(task.context) : null;
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String text = null;
				try {
					String query = encode(fields);
					String address = target;
					if (json == null && "GET".equals(method) && query.length() > 0) {
						address += (target.indexOf('?') >= 0 ? "&" : "?") + query;
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod(method);
					if (authorization != null && authorization.length() > 0) {
						conn.setRequestProperty("Authorization", authorization);
					}
					if ("POST".equals(method)) {
						byte[] out = (json != null ? json : query).getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", json != null
								? "application/json; charset=UTF-8"
								: "application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(out.length);
						OutputStream os = conn.getOutputStream();
						os.write(out);
						os.close();
					}
					status = conn.getResponseCode();
					if (status >= 200 && status < 300) {
						text = read(conn.getInputStream());
					} else {
						Log.w(TAG, method + " " + address + " -> HTTP " + status);
					}
					conn.disconnect();
				} catch (Exception e) {
					Log.w(TAG, method + " " + target + " failed: " + e);
				}
				final int code = status;
				final String result = text;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (result != null) {
							task.doInUI(new Response(result), code);
						} else {
							// Every failure reaches doInError with this fixed body, which is built
							// here rather than taken from the server. That includes a non-2xx
							// status, whose body is never read, and any exception.
							task.doInError(new Response("{\"success\":false,\"code\":\"netError\",\"msg\":\"网络错误\"}"));
						}
					}
				});
			}
		});
	}

	private static ProgressDialog showDialog(Context context) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	private static boolean hasKey(List<Map.Entry<String, Object>> fields, String key) {
		for (Map.Entry<String, Object> e : fields) {
			if (key.equals(e.getKey())) {
				return true;
			}
		}
		return false;
	}

	private static String encode(List<Map.Entry<String, Object>> fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : fields) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	public static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}

	/** Replaces scheme and authority with the stubs.server property, when it is set. */
	public static String redirect(String url) {
		String server = System.getProperty("stubs.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = start + 3;
		// The authority runs from just after "://" up to the first '/', '?' or '#', so path, query
		// and fragment are kept; a URL with none of those becomes the bare server value, and the
		// trailing-slash trim below keeps the joined URL from having "//".
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}
}
