// Stand-in for the Alibaba feedback SDK's impl.FeedbackAPI: the feedback screen is Android's
// send chooser, opened from the Application given to init.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

public class FeedbackAPI {
	private static Application application;

	/** Called once at application start; appKey is kept for nothing here. */
	public static void init(Application app, String appKey) {
		application = app;
	}

	public static void openFeedbackActivity() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
		Intent chooser = Intent.createChooser(send, "意见反馈");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(chooser);
	}
}
