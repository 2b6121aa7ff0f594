// Stand-in for the dhroid library's adapter.NetJSONAdapter: rows are the JSON objects of the
// array fromWhat ("data") of each page; the page is sent as the fields page (from 1) and
// step (rows per page, 20), with the token as DhNet sends it.
package net.duohuo.dhroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetJSONAdapter extends BaseAdapter implements INetAdapter {
	private static final int STEP = 20;

	private final String url;
	private final Context context;
	private final int itemLayout;
	private final Map<String, Object> params;
	private final String method;
	private String fromWhat = "data";
	private final List<FieldMap> fields = new ArrayList<FieldMap>();
	private final List<JSONObject> rows = new ArrayList<JSONObject>();
	private int pageNo = 0;
	private boolean hasMore = true;
	private boolean showProgressOnFirst = true;
	private LoadSuccessCallBack onLoadSuccess;
	private LoadSuccessCallBack onTempLoadSuccess;

	public NetJSONAdapter(String url, Context context, int itemLayout, Map<String, Object> params, String method) {
		this.url = url;
		this.context = context;
		this.itemLayout = itemLayout;
		this.params = params == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(params);
		this.method = method;
	}

	public void fromWhat(String key) {
		this.fromWhat = key;
	}

	public NetJSONAdapter addField(FieldMap field) {
		fields.add(field);
		return this;
	}

	/** Nothing is cached. */
	public void useCache(CachePolicy policy) {
	}

	public void showProgressOnFrist(boolean show) {
		this.showProgressOnFirst = show;
	}

	@Override
	public void setOnLoadSuccess(LoadSuccessCallBack callBack) {
		this.onLoadSuccess = callBack;
	}

	@Override
	public void setOnTempLoadSuccess(LoadSuccessCallBack callBack) {
		this.onTempLoadSuccess = callBack;
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public void refresh(String token) {
		load(1, token);
	}

	@Override
	public void showNext(String token) {
		load(pageNo + 1, token);
	}

	private void load(final int page, String token) {
		DhNet net = new DhNet(url);
		net.addParams(params);
		net.addParam("page", page);
		net.addParam("step", STEP);
		NetTask task = new NetTask(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jo = response.jSON();
				JSONArray array = jo == null ? null : jo.optJSONArray(fromWhat);
				if (page == 1) {
					rows.clear();
				}
				int count = array == null ? 0 : array.length();
				for (int i = 0; i < count; i++) {
					JSONObject row = array.optJSONObject(i);
					if (row != null) {
						rows.add(row);
					}
				}
				pageNo = page;
				hasMore = count >= STEP;
				notifyDataSetChanged();
				loaded(response);
			}

			@Override
			public void doInError(Response response) {
				loaded(response);
			}
		};
		boolean dialog = page == 1 && showProgressOnFirst;
		if ("GET".equalsIgnoreCase(method)) {
			if (dialog) {
				net.doGetInDialog(task, token);
			} else {
				net.doGet(task, token);
			}
		} else if (dialog) {
			net.doPostInDialog(task, token);
		} else {
			net.doPost(task, token);
		}
	}

	private void loaded(Response response) {
		if (onLoadSuccess != null) {
			onLoadSuccess.callBack(response);
		}
		LoadSuccessCallBack temp = onTempLoadSuccess;
		onTempLoadSuccess = null;
		if (temp != null) {
			temp.callBack(response);
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Each row gets a freshly inflated view, so no row keeps another row's state. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike the dhroid adapter, which reuses convertView when one is given, this stub ignores
		// convertView.
		View itemV = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		JSONObject row = rows.get(position);
		for (FieldMap field : fields) {
			String key = field.getKey();
			Object o = key == null || row.isNull(key) ? null : String.valueOf(row.opt(key));
			Object value = field.fix(itemV, position, o, row);
			View target = itemV.findViewById(field.getRefId());
			// Only TextView targets get the value in this stub; dhroid's binding also fills
			// ImageView targets by loading the value as an image.
			if (value != null && target instanceof TextView) {
				((TextView) target).setText(String.valueOf(value));
			}
		}
		return itemV;
	}
}
