/*
 * Both the back arrow and the agree button route through onClick, which always finishes the
 * screen. Only the agree button sets RESULT_OK first, so a caller using startActivityForResult
 * sees RESULT_CANCELED for any other exit.
 */
package mirenia.haozi.com.mirenia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.BaseActivity;
import mirenia.haozi.com.mirenia.R;

/**
 * Shows the web page in extra "data1" under the title in "data2". When the boolean extra "data3"
 * is true the page is a notice to agree to: the agree button returns RESULT_OK; leaving by back
 * returns RESULT_CANCELED.
 */
public class TWebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_webview);
        ImageView navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        Button agree = (Button) findViewById(R.id.t_webview_agree);
        webView = (WebView) findViewById(R.id.t_webview);
        navTitle.setText(getIntent().getStringExtra("data2"));
        navBtnBack.setOnClickListener(this);
        agree.setOnClickListener(this);
        // A missing "data3" extra reads as false, which hides the agree button.
        agree.setVisibility(getIntent().getBooleanExtra("data3", false) ? View.VISIBLE : View.GONE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("data1");
        // A null URL leaves the page blank while the title and buttons still work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.t_webview_agree) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy to release it together with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
