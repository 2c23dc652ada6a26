/*
 * Hosts the shop's web page and gives its script a native bridge: onCreate turns JavaScript on,
 * registers a JsInterface under the name "android", then loads PAGE_URL, and onDestroy shuts that
 * same bridge down.
 */
package com.torvalia.eurogogo_dev;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the shop's page in a WebView whose script reaches the printer, speech and settings through
 * the "android" bridge.
 */
public class MainActivity extends AppCompatActivity {
    /** The shop's page, served on this machine. */
    static final String PAGE_URL = "http://localhost:8080/";
    private JsInterface bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new JsInterface(this);
        // Registered before loadUrl because WebView only exposes an added object to pages loaded
        // after the call.
        webView.addJavascriptInterface(bridge, "android");
        webView.loadUrl(PAGE_URL);
    }

    @Override
    protected void onDestroy() {
        bridge.shutdown();
        super.onDestroy();
    }
}
