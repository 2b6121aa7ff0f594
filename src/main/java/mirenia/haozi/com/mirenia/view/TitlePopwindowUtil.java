/*
 * Builds a focusable popup menu with a transparent background from the pop_top layout and handles
 * taps on its two rows. initPop must run first: it creates the PopupWindow, stores it and sets
 * this object as the rows' click listener. Showing the popup is left to the caller. A tap on
 * either row dismisses the stored popup, and the home row also opens the wallet management screen.
 */
package mirenia.haozi.com.mirenia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.activity.WalletManageActivity;
import mirenia.haozi.com.mirenia.utils.FileUtils;

public class TitlePopwindowUtil implements View.OnClickListener {
    private PopupWindow popupWindow;

    private Context context;

    public TitlePopwindowUtil(Context context) {
        this.context = context;
    }

    public PopupWindow initPop(){
        // Each call replaces the stored popup, so onClick dismisses only the most recently built
        // one.
        popupWindow = new PopupWindow(context);
        int w = FileUtils.dip2px(context,250);
        // The width is half of what FileUtils.dip2px returns for 250, and the height follows the
        // content.
        popupWindow.setWidth(w/2);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(dw);

        View contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_top,
                null);
        setContentViewClickListener(contentView);
        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    /**
     * 设置弹出view的点击监听
     * @param contentView
     */
    private void setContentViewClickListener(View contentView){
        RelativeLayout lin_home = (RelativeLayout) contentView.findViewById(R.id.lin_home);
        RelativeLayout lin_user_center = (RelativeLayout) contentView.findViewById(R.id.lin_user_center);
        lin_home.setOnClickListener(this);
        lin_user_center.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_home:
                popupWindow.dismiss();
                Intent intent = new Intent(context, WalletManageActivity.class);
                // This flag is needed because context may not be an Activity, and starting an
                // activity from another kind of context without a new task throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.lin_user_center:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
