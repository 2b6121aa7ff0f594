// Stand-in for the Cretin auto-update library's utils.CretinAutoUpdateUtils: asks the version
// URL given to init (GET, through the stubs.server property like DhNet), compares the answer's
// versionCode with the app's own and tells the user. The answer it reads:
// {"code":"200","msg":"..","data":{"versionCode":2,"versionName":"1.1",
//  "downloadUrl":"http://...","forceUpdate":false,"updateLog":"..."}}
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cretin.www.cretinautoupdatelibrary.interfaces.ForceExitCallBack;

import net.duohuo.dhroid.net.DhNet;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class CretinAutoUpdateUtils {
	private static String versionUrl;

	private final Context context;

	private CretinAutoUpdateUtils(Context context) {
		this.context = context;
	}

	/** Sets the URL that answers the latest version; called once at application start. */
	public static void init(String url) {
		versionUrl = url;
	}

	public static CretinAutoUpdateUtils getInstance(Context context) {
		return new CretinAutoUpdateUtils(context);
	}

	/** Checks in the background, then answers on the main thread. */
	public void check(final ForceExitCallBack forceExitCallBack) {
		final String url = DhNet.redirect(versionUrl);
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject data = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() == 200) {
						data = new JSONObject(DhNet.read(conn.getInputStream())).optJSONObject("data");
					}
					conn.disconnect();
				} catch (Exception e) {
					data = null;
				}
				final JSONObject version = data;
				main.post(new Runnable() {
					@Override
					public void run() {
						show(version, forceExitCallBack);
					}
				});
			}
		}, "CretinAutoUpdate");
		t.setDaemon(true);
		t.start();
	}

	private void show(JSONObject version, final ForceExitCallBack forceExitCallBack) {
		if (version == null) {
			Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
			return;
		}
		long current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			current = 0;
		}
		if (version.optLong("versionCode") <= current) {
			Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		final String link = version.optString("downloadUrl");
		final boolean force = version.optBoolean("forceUpdate");
		String message = version.optString("updateLog") + "\n" + link;
		if (!(context instanceof Activity)) {
			Toast.makeText(context, "发现新版本 " + version.optString("versionName") + "\n" + message, Toast.LENGTH_LONG).show();
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + version.optString("versionName"))
				.setMessage(message)
				.setCancelable(!force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the link to whatever app handles ACTION_VIEW, instead of
						// downloading and installing the package inside the app as the library
						// does.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					}
				})
				.setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (force && forceExitCallBack != null) {
							forceExitCallBack.exit();
						}
					}
				})
				.show();
	}
}
