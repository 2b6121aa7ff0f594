// Stand-in for the dhroid library's adapter.INetAdapter: a list adapter that loads its rows
// page by page from the network.
package net.duohuo.dhroid.adapter;

import android.widget.ListAdapter;

import net.duohuo.dhroid.net.Response;

public interface INetAdapter extends ListAdapter {

	boolean hasMore();

	/** Called on the main thread after every load, success or failure. */
	void setOnLoadSuccess(LoadSuccessCallBack callBack);

	/** Called once, on the main thread, after the next load, then forgotten. */
	void setOnTempLoadSuccess(LoadSuccessCallBack callBack);

	void showNext(String token);

	void refresh(String token);

	public interface LoadSuccessCallBack {
		void callBack(Response response);
	}
}
