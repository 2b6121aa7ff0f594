/*
 * A RelativeLayout with only the two usual constructors, the second allowing inflation from XML;
 * layout and child handling are RelativeLayout's own.
 */
package mirenia.haozi.com.mirenia.imagecycle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Banner container: a RelativeLayout its users fill with pages and buttons placed by
 * RelativeLayout rules.
 */
public class BannerViewPager extends RelativeLayout {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
