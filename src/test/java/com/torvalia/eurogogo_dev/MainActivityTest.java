/*
 * Tests the app's start and its settings shortcut. startBridge runs MainActivity through its full
 * setup, checks that JavaScript is on and the page was loaded, and returns the object registered
 * as "android", which Launch, PrinterTest and TTSTest then drive.
 */
package com.torvalia.eurogogo_dev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the app and returns the bridge that it gave the page. */
    static JsInterface startBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Compared with a literal rather than PAGE_URL, so an edited address fails here.
        assertEquals("http://localhost:8080/", shadowOf(webView).getLastLoadedUrl());
        // The cast fails if the object under "android" is not a JsInterface.
        return (JsInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    @Test
    public void startsLoadsThePageAndRegistersTheBridge() {
        assertNotNull(startBridge());
    }

    @Test
    public void toSettingsOpensThisAppsDetails() {
        JsInterface bridge = startBridge();
        bridge.toSettings();
        Intent intent = shadowOf(bridge.appCompat).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data is "package:" plus this app's package name, so the details screen that opens is
        // this app's own.
        assertEquals("package:com.torvalia.eurogogo_dev", intent.getDataString());
    }
}
