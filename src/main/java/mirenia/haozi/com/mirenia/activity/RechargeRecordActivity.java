/*
 * Shows the wallet transaction list. setData builds a NetJSONAdapter that posts netParams to
 * getwalletlog, reads rows from the response's data array and binds each row to
 * recharge_record_item. initView must run first because setData attaches the adapter to mListView.
 * The money field fills the amount view directly, while a fix callback fills the name and time
 * views from the same row.
 */
package mirenia.haozi.com.mirenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.adapter.RechargeRecordAdapter;
import mirenia.haozi.com.mirenia.bo.Entity;
import mirenia.haozi.com.mirenia.bo.GetwalletlogBo;
import mirenia.haozi.com.mirenia.utils.JsonToObject;
import mirenia.haozi.com.mirenia.utils.SPUtil;
import mirenia.haozi.com.mirenia.view.CusProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.adapter.NetJSONAdapter;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONObject;

/**
 *       交易记录
 */
public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener {
	private TextView navTitle;
	private ImageView navBtnBack;
	private CusProgressDialog progressDialog;
	private RechargeRecordAdapter rechargeRecordAdapter;
	/**
	 * Paging state read by loadData: page numbers start at 1, with 20 rows per page.
	 */
	private int currentPage = 1;
	private final int pageSize = 20;
	private List<Entity> mData = new ArrayList<Entity>();
	private TextView image_no_recharge;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		initView();
		setData();

	}
	private void setData(){
		NetJSONAdapter offAdapter = new NetJSONAdapter("https://www.server.example/mirenia/index.php/app/money/getwalletlog", RechargeRecordActivity.this,
				R.layout.recharge_record_item, netParams, "POST");

		offAdapter.fromWhat("data");
		offAdapter.addField(new FieldMap("money",R.id.tv_recharge_record_pay_amount){
			@Override
			public Object fix(View itemV, Integer po, Object o, Object jo) {
				JSONObject itemJson = (JSONObject) jo;
				GetwalletlogBo getwalletlogBo=JsonToObject.getObject(itemJson.toString(),GetwalletlogBo.class);
				TextView tv_recharge_record_name=(TextView)itemV.findViewById(R.id.tv_recharge_record_name);
				TextView tv_recharge_record_time=(TextView)itemV.findViewById(R.id.tv_recharge_record_time);
				tv_recharge_record_name.setText(getwalletlogBo.getTxt());
				tv_recharge_record_time.setText(getwalletlogBo.getTim1());
				return o;
			}
		});


		offAdapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			@Override
			public void callBack(Response response) {
				JSONObject obj = response.jSON();

				
			}
		});
		// Starts loading with the token saved in SPUtil, or with an empty string when none is
		// stored.
		offAdapter.refresh(SPUtil.getString("token", ""));
		offAdapter.useCache(CachePolicy.POLICY_NOCACHE);

		offAdapter.showProgressOnFrist(true);
		mListView.setAdapter(offAdapter);
	}
		public void initView() {
		image_no_recharge = (TextView) findViewById(R.id.image_no_recharge);
		// The empty-list text starts hidden, and newsOnResponse only hides it as well.
		image_no_recharge.setVisibility(View.GONE);
		navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
		navBtnBack.setOnClickListener(this);
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("交易记录");
		mListView = (ListView) findViewById(R.id.mPullToRefreshListView);

		mListView.setCacheColorHint(getResources().getColor(R.color.listviewCacheColorHint));
		mListView.setDivider(getResources().getDrawable(R.drawable.listviewDivider));
		// A height of 0 removes visible gaps between rows even though a divider drawable is set.
		mListView.setDividerHeight(0);
		mListView.setFooterDividersEnabled(false);

	}

	/**
	 * Builds paging parameters: pageSize 20, pno from currentPage, and i set to a fresh
	 * Math.random() value so that the parameters differ on each call. When toast is true,
	 * progressDialog is shown first.
	 */
	private void loadData(boolean toast, final boolean isRefresh) {
		if (toast) {
			progressDialog.show();
			progressDialog.setMessage("正在加载...");
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("pageSize", String.valueOf(pageSize));
		params.put("pno", String.valueOf(currentPage));

		params.put("i", String.valueOf(Math.random()));


	}


	/**
	 * 处理加载后response
	 */
	private void newsOnResponse(String s, boolean isRefresh) {

		image_no_recharge.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navBtnBack:
				finish();
				break;

		}
	}


}
