// Stand-in for the dhroid library's net.NetTask: the callback of one DhNet request.
package net.duohuo.dhroid.net;

import android.content.Context;

public abstract class NetTask {
	Context context;

	public NetTask(Context ctx) {
		this.context = ctx;
	}

	/** Called on the main thread when the server answered with a body. */
	public abstract void doInUI(Response response, Integer transfer);

	/** Called on the main thread when the request failed; does nothing unless overridden. */
	public void doInError(Response response) {
	}
}
