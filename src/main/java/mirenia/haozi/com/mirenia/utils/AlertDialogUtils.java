/*
 * Static helpers that build the app's dialogs from a Context and keep the latest alert and loading
 * dialog in two static fields. The three alert methods each create a CustomSimpleAlertDialog, set
 * a title and content, and attach one button whose click dismisses the dialog held in
 * currentAlert. showLoading creates the LoadingDialog that dismissLoading and setText later act
 * on, so those two do nothing until showLoading has run at least once.
 */
package mirenia.haozi.com.mirenia.utils;

import android.content.Context;
import android.text.Spanned;
import android.view.View;

import mirenia.haozi.com.mirenia.view.CustomSimpleAlertDialog;
import mirenia.haozi.com.mirenia.view.LoadingDialog;

/**
 * 对话弹框的管理类
 *
 */
public class AlertDialogUtils {
    /**
     * Each alert method overwrites this, so it refers only to the most recently created alert.
     */
    static CustomSimpleAlertDialog currentAlert;
    static LoadingDialog dialog;
    /**
     * 普通的Alert弹框
     * @param context  上下文对象
     * @param title    弹框的标题
     * @param content  弹框的内容
     * @param buttonText      按钮内容
     */
    public static void showAlert(Context context, String title, String content, String buttonText) {
        currentAlert = new CustomSimpleAlertDialog(context);
        currentAlert.setTitle(title);
        currentAlert.setContent(content);
        currentAlert.setButton(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAlert.dismiss();
            }
        });
    }


    /**
     * 风格Alert
     * @param context  上下文对象
     * @param title    弹框标题
     * @param content  弹框内容
     * @param buttonText      按钮内容
     */
    public static void showStyleAlert(Context context, String title, Spanned content, String buttonText) {

        currentAlert = new CustomSimpleAlertDialog(context);

        currentAlert.setTitle(title);

        // Unlike showAlert, this variant turns the divider line off and takes Spanned content, so
        // styled text reaches the dialog.
        currentAlert.setLine(false);

        currentAlert.setStyleContent(content);

        currentAlert.setButton(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAlert.dismiss();
            }
        });
    }

    /**
     * 不显示分割线的Alert
     */

    public static void showUnderlineAlert(Context context, String title, String content, String buttonText) {
        currentAlert = new CustomSimpleAlertDialog(context);
        currentAlert.setTitle(title);
        currentAlert.setLine(false);
        currentAlert.setContent(content);
        currentAlert.setButton(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAlert.dismiss();
            }
        });
    }

    /**
     * loading弹框
     *
     * @param context
     */
    public static void showLoading(Context context) {
        dialog = new LoadingDialog(context);
    }

    /**
     * 关闭loading弹框
     */
    public static void dismissLoading() {
        // The reference is kept after dismissal, so a later setText still reaches the same dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void setText(String s) {
        if (dialog != null) {
            dialog.setText(s);
        }
    }
}
