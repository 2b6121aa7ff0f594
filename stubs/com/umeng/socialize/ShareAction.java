// Stand-in for the Umeng share SDK's ShareAction (a sharing service): open() hands the title,
// description and link to Android's share chooser. The chooser does not tell whether or where
// anything was shared, so the listener only hears onStart.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private UMWeb web;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		StringBuilder text = new StringBuilder();
		String title = web == null ? null : web.getTitle();
		if (web != null) {
			if (web.getDescription() != null) {
				text.append(web.getDescription()).append('\n');
			}
			text.append(web.getUrl());
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (listener != null) {
			// Only the first listed platform is used, as the one reported here; Umeng's own open()
			// shows a share board with every listed platform.
			listener.onStart(displayList.length > 0 ? displayList[0] : null);
		}
		activity.startActivity(Intent.createChooser(send, title));
	}
}
