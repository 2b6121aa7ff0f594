/*
 * Builds and shows a two-button message popup as soon as it is constructed, using a second
 * AlertDialog whose window holds the layout. Callers then fill in the explanation and each
 * button's label and click handler, and dismiss closes that inner dialog.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

public class MainPageUseCarDialog extends AlertDialog {
	TextView tvExplain ;
	Button button1,button2;
	LinearLayout root;
	Activity context;
	AlertDialog ad;
	int width = 0;

	public MainPageUseCarDialog(Activity _context) {
		super(_context);
		context = _context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(true);
		ad.show();

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width1 = dm.widthPixels;
		// Eight tenths of the screen width, with integer division first, so 1080 px gives 108 * 8
		// = 864 px.
		width = width1 / 10 * 8;

		// 内容视图需在show()之后设置
		Window window = ad.getWindow();
		window.setContentView(R.layout.mainpage_electricity_low_dialog);
		root = (LinearLayout) window.findViewById(R.id.root);
		tvExplain = (TextView) window.findViewById(R.id.explain);
		button1 = (Button) window.findViewById(R.id.button1);
		button2 = (Button) window.findViewById(R.id.button2);
		// The cast needs the root view's parent to be a LinearLayout, and the width goes to the
		// root view, not to the dialog window.
		LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams)root.getLayoutParams();
		rlParams.width = width;
		root.setLayoutParams(rlParams);
	}

	public void setExplain(String text){
		tvExplain.setText(text);
	}
	
	public void setButton1(String text, View.OnClickListener listener) {
		button1.setText(text);
		button1.setOnClickListener(listener);
	}

	public void setButton2(String text, View.OnClickListener listener) {
		button2.setText(text);
		button2.setOnClickListener(listener);
	}
	@Override
	public void dismiss() {
		ad.dismiss();
	}

}
