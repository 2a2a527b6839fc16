/*
 * Shows a web page under a title, both taken from intent extras: "title" for the heading and
 * "money" for the URL, with JavaScript and DOM storage enabled.
 */
package com.fenvavio.xiaotaoya.ui.gift;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltara.speech.voicereadsdk.R;

/**
 * H5页面：加载"money"中的页面地址，标题为"title"
 */
public class H5Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("money"));
    }
}
