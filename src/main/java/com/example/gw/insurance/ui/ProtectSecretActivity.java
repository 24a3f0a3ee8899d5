package com.example.gw.insurance.ui;

import android.os.Bundle;

import com.example.gw.insurance.R;
import com.example.gw.insurance.common.base.BaseActivity;
import com.example.gw.insurance.webview.X5WebView;

/**
 * Shows the web page given as "webUrl", here the privacy agreement.
 */
public class ProtectSecretActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_web);
        getNbBar().setNBTitle("隐私政策");
        ((X5WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
