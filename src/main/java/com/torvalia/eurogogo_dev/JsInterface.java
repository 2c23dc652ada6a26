/*
 * Bridges a WebView page to device features: each @JavascriptInterface method hands off to one
 * Printer or TTS, both built from the application context when this object is created, or opens
 * this app's system settings screen.
 */
package com.torvalia.eurogogo_dev;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

public class JsInterface {
    private final Printer printer;
    public final AppCompatActivity appCompat;
    private final TTS tts;

    public JsInterface(AppCompatActivity appCompat) {
        this.appCompat = appCompat;
        Context context = appCompat.getApplicationContext();
        printer = new Printer(context); // 打印机
        tts = new TTS(context); // TTS
    }

    @JavascriptInterface
    public void tts(String message, String type, String speed) {
        // type and speed pass through as strings and TTS parses them, so non-numeric values throw
        // there.
        tts.open(message, type, speed);
    }

    @JavascriptInterface
    public boolean print(String text){
        return printer.print(text);
    }

    @JavascriptInterface
    public void toSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +appCompat.getPackageName()));
        appCompat.startActivity(intent);
    }

    // Not for the page: MainActivity calls it at its end.
    public void shutdown() {
        tts.shutdown();
    }
}
