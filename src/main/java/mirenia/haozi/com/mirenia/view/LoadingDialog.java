/*
 * Shows a loading popup with a spinning image and a text line, built on a second AlertDialog that
 * the constructor creates and shows at once. Its width is set to nine tenths of the screen, and
 * show, dismiss and isShowing all go to that inner dialog.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends AlertDialog {
	private Activity context;
	private AlertDialog ad;
	private TextView text_tv;
	private int width = 0;
	private ImageView im_loading;

	@SuppressWarnings("deprecation")
	public LoadingDialog(Context _context) {
		super(_context);
		// The context must be an Activity, because the cast fails otherwise and the window manager
		// is read from it below.
		context = (Activity) _context;
		// 这里的AlertDialog可以用Dialog替换
		ad = new AlertDialog.Builder(context,R.style.loading_dialog).create();
		ad.setCancelable(true);
		ad.setCanceledOnTouchOutside(true);
		ad.show();

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width1 = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// Integer division happens before the multiplication, so a 1080 px screen gives 108 * 9 =
		// 972 px, and a 1085 px screen also gives 972.
		width = width1 / 10 * 9;

		// 注意：一定要放到dialog.show()之后才有效果。
		// 设置dialog界面ui
		Window window = ad.getWindow();
		window.setContentView(R.layout.loading_dialog);
		im_loading = (ImageView) window.findViewById(R.id.im_loading);
		text_tv = (TextView) window.findViewById(R.id.text_tv);

		WindowManager.LayoutParams params = ad.getWindow().getAttributes();
		params.width = width;
		ad.getWindow().setAttributes(params);
		setLoading();
	}

	public void setText(String text){
		// The text must not be null, because trim is called on it.
		text_tv.setText(text.trim());
	}
	// 动画
	private void setLoading() {
		Animation anim = AnimationUtils
				.loadAnimation(context, R.anim.loading_rote);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		im_loading.startAnimation(anim);
	}

	/**
	 * show(), dismiss() and isShowing() act on the inner dialog ad; this dialog's own window is not used.
	 */
	public void show() {
		ad.show();
	}

	public void dismiss() {
		ad.dismiss();
	}

	@Override
	public boolean isShowing() {
		return ad.isShowing();
	}
}
