/*
 * Provides a single-button alert with a title, message and optional divider, built inside a
 * separate AlertDialog that the constructor creates and shows at once. The setters write straight
 * into that inner dialog's views, and dismiss() closes it. Plain-text content is run through
 * stringFilter first, while styled content is set unchanged.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CustomSimpleAlertDialog extends AlertDialog {
	TextView tv_title, tv_content;
	Button button;
	AlertDialog ad;
	Activity context;
	int width = 0;
	int hight = 0;
	View line_a;

	public CustomSimpleAlertDialog(Context _context) {
		super(_context);
		// The cast requires the Context to be an Activity; any other Context throws
		// ClassCastException here.
		this.context = (Activity) _context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(true);
		ad.setCanceledOnTouchOutside(true);
		ad.show();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// Integer division first, so the width is nine tenths of the screen rounded down to a
		// multiple of 9. For example, 1080 pixels gives 972.
		width = widthPixels / 10 * 9;
		Window window = ad.getWindow();
		window.setContentView(R.layout.custom_alert_dialog);
		button = (Button) window.findViewById(R.id.button);
		tv_title = (TextView) window.findViewById(R.id.tv_title);
		line_a = (View) window.findViewById(R.id.line_a);
		tv_content = (TextView) window.findViewById(R.id.tv_content);
		WindowManager.LayoutParams params = ad.getWindow().getAttributes();
		params.width = width;
		ad.getWindow().setAttributes(params);
	}

	/**
	 * This takes a String and so overloads the inherited CharSequence setTitle. Passing a String
	 * picks this version, which writes into the inner dialog's tv_title.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setContent(String content) {
		tv_content.setText(stringFilter(content));
	}
	/**
	 * Spanned content skips stringFilter, so its styling and characters are kept as given.
	 */
	public void setStyleContent(Spanned content) {
		tv_content.setText(content);
	}

	public void setLine(boolean visible) {
		if (visible) {
			line_a.setVisibility(View.VISIBLE);
		} else {
			line_a.setVisibility(View.GONE);
		}
	}

	public void setButton(String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
	}

	@Override
	public void dismiss() {
		ad.dismiss();
	}

	/**
	 * Same substitutions as CancleTipDialog.stringFilter, except that a null input returns ""
	 * instead of throwing. For example, "【A】！" becomes "[A]!".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		String reply=null;
		if(str!=null) {
			String loc = "【";
			String loc1 = "】";
			String reply1 = str.replaceAll(loc, "[");
			reply1 = reply1.replaceAll(loc1, "]");
			loc = "！";
			reply1 = reply1.replaceAll(loc, "!");

			String regEx = "[『』]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(reply1);
			reply= m.replaceAll("").trim();
		}else {
			reply="";
		}
		return reply;

	}
}
