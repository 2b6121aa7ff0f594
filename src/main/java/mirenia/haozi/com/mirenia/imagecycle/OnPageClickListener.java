/*
 * Callback that receives the clicked View and an int page position.
 */
package mirenia.haozi.com.mirenia.imagecycle;

import android.view.View;

public interface OnPageClickListener {

    void onPageClick(View view, int pos);

}
