/*
 * Gives a centred progress dialog with a changeable message line. The public constructors inflate
 * the layout and bind the message TextView at construction time, so setMessage can be called
 * before or after show(). The dialog dismisses itself as soon as its window loses focus.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

public class CusProgressDialog extends Dialog {
	private TextView textViewMsg;

	public CusProgressDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public CusProgressDialog(Context context, int theme) {
		super(context, theme);
		this.initView();
	}

	/**
	 * This constructor does not call initView, so on this path textViewMsg stays null and no
	 * layout is set.
	 */
	protected CusProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void initView() {
		setContentView(R.layout.customprogressdialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		textViewMsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
	}

	public void setMessage(String msg) {
		textViewMsg.setText(msg);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any loss of window focus, for example when another window comes to the front, dismisses
		// the dialog.
		if (!hasFocus) {
			dismiss();
		}
	}
}
