// Stand-in for the MaterialTabs library's tab strip: tabs in add order; a click selects a tab and
// tells its listener, setSelectedNavigationItem only moves the selection.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<MaterialTab>();
    private int selected;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.setActive(tab.position == selected);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click(tab);
            }
        });
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setSelectedNavigationItem(int position) {
        // This stub silently ignores an out-of-range position, whereas MaterialTabs throws a
        // RuntimeException for it.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        selected = position;
        for (MaterialTab tab : tabs) {
            tab.setActive(tab.position == position);
        }
    }

    private void click(MaterialTab tab) {
        if (tab.position == selected) {
            if (tab.listener != null) {
                tab.listener.onTabReselected(tab);
            }
            return;
        }
        MaterialTab old = selected < tabs.size() ? tabs.get(selected) : null;
        setSelectedNavigationItem(tab.position);
        if (old != null && old.listener != null) {
            old.listener.onTabUnselected(old);
        }
        if (tab.listener != null) {
            tab.listener.onTabSelected(tab);
        }
    }
}
