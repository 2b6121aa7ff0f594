/*
 * Builds a cancellation-reason picker inside a separate inner Dialog, which the constructor
 * creates and shows at once. A Spinner lists the supplied reasons, and its selection listener
 * records the chosen position and text. The last entry works as a free-text option that reveals an
 * EditText. getReason reads whatever state the listener left behind, and dismiss() closes the
 * inner dialog rather than this object.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CancleTipDialog extends Dialog {
	private Activity activity;
	private Dialog ad;
	private Button btn_confim;
	private TextView tv_tielease_title;

	private int width = 0;
	private Spinner sp_cancle_tip;
	private EditText et_cancle_tip;
	private List<String> reasons;
	private Button btn_cancel;
	private int mPosition = 0;
	String reasonStr;

	public CancleTipDialog(Activity act, List<String> mReasons) {
		super(act);
		this.activity = act;
		this.reasons = mReasons;
		// The visible window is this inner Dialog, not the CancleTipDialog itself. It is shown
		// here so that its window exists before the layout and views are looked up below.
		ad = new Dialog(activity);
		ad.setCancelable(true);
		ad.setCanceledOnTouchOutside(true);
		ad.show();
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// Integer division runs first. A 1080-pixel-wide screen gives 108 * 9 = 972, and a
		// 1085-pixel screen also gives 972.
		width = widthPixels / 10 * 9;
		Window window = ad.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.cancle_tip_dialog);
		btn_confim = (Button) window.findViewById(R.id.btn_confim);
		tv_tielease_title = (TextView) window.findViewById(R.id.tv_tielease_title);
		et_cancle_tip = (EditText) window.findViewById(R.id.et_cancle_tip);
		sp_cancle_tip = (Spinner) window.findViewById(R.id.sp_cancle_tip);
		btn_cancel = (Button) window.findViewById(R.id.btn_cancel);

		btn_confim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Default confirm action; setConfirm replaces this listener.
				ad.dismiss();
			}
		});
		// The width is only written into params here; it takes effect when setAttributes runs at
		// the end of the constructor.
		WindowManager.LayoutParams params = ad.getWindow().getAttributes();
		params.width = width;
		ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
				reasons);
		reasonAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		sp_cancle_tip.setAdapter(reasonAdapter);
		
		sp_cancle_tip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The last entry of reasons is the free-text option. Selecting it shows the
				// EditText and leaves reasonStr as it was. With an empty list the index is -1, so
				// this branch never matches.
				if (position == reasons.size() - 1) {
					et_cancle_tip.setVisibility(View.VISIBLE);
				} else {
					reasonStr=reasons.get(position);
					et_cancle_tip.setVisibility(View.GONE);
				}
				// The position is kept so that getReason can tell the free-text case from a fixed
				// reason.
				mPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		ad.getWindow().setAttributes(params);
	}

	public void setCancel(String text, View.OnClickListener onClickListener) {
		btn_cancel.setText(text);
		// The same text also goes into the title, so a later setTitleText call replaces it there.
		tv_tielease_title.setText(text);
		btn_cancel.setOnClickListener(onClickListener);
	}

	public void setConfirm(String text, View.OnClickListener onClickListener) {
		btn_confim.setText(text);
		btn_confim.setOnClickListener(onClickListener);
	}

	public String getReason() {
		// At the last position this returns the typed text. At any other position it returns the
		// reason stored by the listener's most recent non-final selection.
		return mPosition==reasons.size()-1?et_cancle_tip.getText().toString():reasonStr;
	}

	public void setTitleText(String text) {
		tv_tielease_title.setText(text);
	}

	/**
	 * replaceAll takes regex patterns, but none of these characters are regex metacharacters, so
	 * they match literally. For example, "【A】B！『C』 " becomes "[A]B!C". A null str throws
	 * NullPointerException.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		String loc = "【";
		String loc1 = "】";
		String reply1 = str.replaceAll(loc, "[");
		reply1 = reply1.replaceAll(loc1, "]");
		loc = "！";
		reply1 = reply1.replaceAll(loc, "!");

		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(reply1);
		return m.replaceAll("").trim();
	}

	@Override
	public void dismiss() {
		// Closes the inner dialog that the constructor showed.
		ad.dismiss();
	}
}
