// Stand-in for the MaterialTabs library's tab: a text label in the tab strip.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialTab {
    final TextView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        setActive(false);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    void setActive(boolean active) {
        view.setSelected(active);
        // Fixed colours here; the MaterialTabs library takes the host's primary and accent colours
        // and underlines the active tab.
        view.setBackgroundColor(active ? 0xFF00695C : 0xFF26A69A);
        view.setTextColor(active ? Color.WHITE : 0xFFE0F2F1);
        view.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
    }
}
