/*
 * A LinearLayout that builds its only child in code: a numeric password EditText capped at 6
 * characters. Its text changes are relayed to one optional listener. afterTextChanged reports
 * every change, then also reports completion when the text is exactly 6 long. getPassWord reads
 * the same field at any time.
 */
package mirenia.haozi.com.mirenia.view.money;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Six-digit payment password entry: one digits-only password field limited to 6 characters. The
 * listener hears every change with the whole current text, and onInputFinish once 6 digits are in.
 */
public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    private EditText editText;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        // Passing null attrs keeps all field setup in one constructor.
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // The number class with the password variation shows a digit keypad and masks what is
        // typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter stops both typing and pasting at 6 characters, so the length never goes past
        // PASSWORD_LENGTH.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        // setLetterSpacing needs API 21 or later.
        editText.setLetterSpacing(1f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made with no listener set are dropped, not queued; a listener set later
                // hears only later edits.
                if (listener == null) {
                    return;
                }
                String psw = s.toString();
                listener.onTextChanged(psw);
                // Deleting back to 5 and typing again calls onInputFinish a second time.
                if (psw.length() == PASSWORD_LENGTH) {
                    listener.onInputFinish(psw);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return editText.getText().toString();
    }

    public interface OnPasswordChangedListener {
        /** Called on every change with the whole current text. */
        void onTextChanged(String psw);

        /** Called when all 6 digits have been entered. */
        void onInputFinish(String psw);
    }
}
