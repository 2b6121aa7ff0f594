// Stand-in for the JPush SDK's api.JPushInterface (a push service). There is no push server
// here: the alias and tags are recorded in the SharedPreferences file "jpush" (keys "alias"
// and "tags") and the callback hears code 0 on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	/**
	 * Never fails here, whereas the real SDK can report nonzero codes.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
				.putString("alias", alias)
				.putStringSet("tags", tags == null ? null : new HashSet<String>(tags))
				.apply();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}
}
