/*
 * Shows a full-window image carousel of two fixed images, with a close button laid over it.
 * Everything is built in code inside onCreate. The images go into a ViewPagerAdapter on a plain
 * ViewPager, which is nested in a BannerViewPager that also holds the button. The BannerViewPager
 * then becomes the window content.
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;
import mirenia.haozi.com.mirenia.imagecycle.BannerViewPager;
import mirenia.haozi.com.mirenia.imagecycle.ViewPagerAdapter;
import mirenia.haozi.com.mirenia.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class CarouselDialog extends Dialog {
    Context context;

    public CarouselDialog(Context context) {
        // R.style.dialog supplies the window theme. onCreate then adds the R.style.myDialogAnim
        // window animation on top of it.
        super(context, R.style.dialog);
        this.context = context;
    }

    private LinearLayout linCancel;
    private TextView tv_no, tv_ok;
    private String tel = null;

    public interface OnClickDriveListener {
        public abstract void onClickOK();

        public abstract void onClickNo();
    }

    private ViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.myDialogAnim);
        List<ImageView> imageViews=new ArrayList<ImageView>();
        BannerViewPager bannerViewPager = new BannerViewPager(context);
        // Inflating with bannerViewPager as parent but attachToRoot false resolves the item's
        // layout params against that parent type without adding the view. The adapter places the
        // views later.
        ImageView iv1 = (ImageView) LayoutInflater.from(context).inflate(R.layout.image_banner_item,bannerViewPager, false);
        ImageView iv2 = (ImageView) LayoutInflater.from(context).inflate(R.layout.image_banner_item,  bannerViewPager, false);
        iv1.setImageResource(R.mipmap.image_003);
        iv2.setImageResource(R.mipmap.image_002);
        imageViews.add(iv1);
        imageViews.add(iv2);
        // The pager is created in code and nested inside the banner container. The adapter owns
        // the two ImageViews from here on.
        ViewPager pager = new ViewPager(context);
        mAdapter = new ViewPagerAdapter(imageViews);
        pager.setAdapter(mAdapter);
        bannerViewPager.addView(pager);

        Button closeButton = new Button(getContext());
        closeButton.setBackgroundResource(R.mipmap.close_btn);
        // The button is a 30 dp square; Global.dp2px converts dp to pixels for the current screen
        // density.
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(Global.dp2px(
                getContext(), 30), Global.dp2px(
                getContext(), 30));
        closeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The 430 dp top margin puts the button at a fixed distance from the top of the container,
        // horizontally centred, whatever the screen height.
        closeButtonParams.setMargins(0,Global.dp2px(
                getContext(), 430),0,0);
        bannerViewPager.addView(closeButton, closeButtonParams);
        closeButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                CarouselDialog.this.dismiss();
            }
        });
        // Content goes straight onto the window after the animation is set, so the dialog has no
        // layout resource.
        window.setContentView(bannerViewPager);

    }
}
