package mirenia.haozi.com.mirenia.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A plain waiting dialog with a spinner and a message.
 */
public class WaitProgressDialog extends ProgressDialog {

    public WaitProgressDialog(Context context) {
        super(context);
    }
}
