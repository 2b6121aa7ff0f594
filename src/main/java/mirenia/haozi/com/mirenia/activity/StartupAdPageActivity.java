/*
 * Shows a rotating splash image and counts down six seconds on a background thread before opening
 * MainActivity. Each launch shows the next of four images, using an index kept in SPUtil under
 * "po". ProgressRunnable sends the remaining seconds to handler once a second. The handler updates
 * the skip label and, at zero, starts MainActivity and finishes. The skip label and onDestroy
 * change the shared counter under the runnable's lock to end the countdown early.
 */
package mirenia.haozi.com.mirenia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.MainApplication;
import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.utils.Global;
import mirenia.haozi.com.mirenia.utils.SPUtil;

public class StartupAdPageActivity extends BaseActivity {

	/**
	 * Images are shown in the order of this array, not in the order of the numbers in their
	 * resource names.
	 */
	int[] splashImages={R.mipmap.image_001,R.mipmap.image_003,R.mipmap.image_002,R.mipmap.image_004};

	ImageView ivAd;
	private int mCurrentProgress;
	TextView mTasksView;
	/**
	 * mCurrentProgress counts up from 0 and the label shows displaySecond minus it, so a full run
	 * sends "6", "5" … "0", which is seven ticks.
	 */
	private  int displaySecond=6;
	Bitmap btp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startupadpage);
		// Created first because the skip listener and onDestroy lock on it and goNext starts it;
		// synchronizing on a null reference would throw.
		progressRunnable=new ProgressRunnable();
		//进行UI初始化
		initUI();
		//初始化变量
		initVariable();
		// 轮流显示启动图片
		MainApplication.splashIndex=SPUtil.getInt("po", 0);
		// An index past the end wraps to 0. For example, a stored 4 shows image 0 and stores 1 for
		// the next launch.
		if(MainApplication.splashIndex>=splashImages.length){
			MainApplication.splashIndex=0;
		}
		ivAd.setBackground(getResources().getDrawable(splashImages[MainApplication.splashIndex]));
		SPUtil.putSPInt("po", MainApplication.splashIndex + 1);
		//进入下一步操作
		goNext();
	}

	/**
	 * 进行UI初始化
	 */
	private void initUI() {

		ivAd=(ImageView)findViewById(R.id.ivAd);
		mTasksView = (TextView) findViewById(R.id.mTasksView);
		mTasksView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				synchronized (progressRunnable) {
					// Setting the counter to displaySecond makes the next tick send "0", so the
					// handler opens MainActivity after the worker's current sleep ends.
					mCurrentProgress = displaySecond;
				}
				mTasksView.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 初始化变量
	 */
	private void initVariable() {
		mCurrentProgress = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void reportChannelNum(){
		
		
	
	}

	private void goNext() {
		//读取上次记录的版本号和当前版本号
		long lastVersionNum = Long
				.parseLong(SPUtil.getString("is_update_or_open", "0"));
		long currentVersionNum = Long
				.parseLong(getVersionCode(this));

		
		
		
		// The skip label is made visible only when a picture path has been saved; otherwise it
		// keeps the visibility given by the layout.
		String picPath=SPUtil.getString("picPath", "");// 网络路径
		if(!TextUtils.isEmpty(picPath)){
			mTasksView.setVisibility(View.VISIBLE);
		}

		// The thread starts only after initUI, since every message it sends makes handler write to
		// mTasksView.
		new Thread(progressRunnable).start();

	}

	ProgressRunnable progressRunnable;
	/**
	 * Handler  更新UI
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj holds the remaining seconds as a string, counting from displaySecond down to
			// 0.
			int secondsLeft=Integer.parseInt(msg.obj.toString());
			if (secondsLeft > 0) {
				mTasksView.setText("跳过  "+msg.obj.toString());
			} else {
				mTasksView.setText("跳过  "+msg.obj.toString());
				Intent intent = new Intent(StartupAdPageActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		};
	};



	class ProgressRunnable implements Runnable {
		@Override
		public void run() {
			while (mCurrentProgress<= displaySecond) {
				try {
					Message message = new Message();
					message.what = 0;
					// 跳过 and onDestroy set the count under this lock, never between message and increment
					synchronized (this) {
						// Checked again inside the lock because skip or onDestroy may have raised
						// the counter while this thread slept; onDestroy's displaySecond + 1 ends
						// the loop here.
						if (mCurrentProgress > displaySecond) break;
						message.obj = ((displaySecond - mCurrentProgress)+"");
						handler.sendMessage(message);
						mCurrentProgress ++;
					}
					// Sleeping outside the lock lets a skip click or onDestroy take it at once.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override protected void onDestroy() {
		// Stops the countdown, so nothing starts MainActivity once the screen is gone
		synchronized (progressRunnable) {
			mCurrentProgress = displaySecond + 1;
		}
		// Drops ticks already queued, so a late "0" cannot start MainActivity after this screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		//释放图片
		Global.recycleBitmap(btp);
		super.onDestroy();
	}
	/** 获取软件版本号
	 *  
	 */
	public String getVersionCode(Context context) {
		// Returns "0" when the package info cannot be read, so the result can always be parsed as
		// a number.
		String version="0";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			//getPackageName()是包名
			version=packInfo.versionCode+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
