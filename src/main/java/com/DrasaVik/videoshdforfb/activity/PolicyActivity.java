/*
 * Displays a titled web page whose address and heading both come from the starting intent's
 * extras.
 */
package com.DrasaVik.videoshdforfb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.videodownloader.forface.messenger.lite.R;

/**
 * Shows the page of the "link" extra in a WebView under the "title" extra.
 */
public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        TextView title = findViewById(R.id.textPolicyTitle);
        title.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webViewPolicy);
        // Both extras are used as given, with no default when one is absent, and the WebView keeps
        // the settings from its layout.
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
