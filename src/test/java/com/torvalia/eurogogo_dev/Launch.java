/*
 * Runs the app under Robolectric as a manual harness rather than a check. It attaches the
 * UsbPrinter device with permission, makes three speech locales available and starts the app. It
 * then completes the speech engine's init and calls tts, print and toSettings with values read
 * from system properties. Finally it prints what reached the engine, the printer and the activity
 * stack.
 */
package com.torvalia.eurogogo_dev;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** The app's start under Robolectric, its host: the page's calls, from -Dsay, -Dlang, -Dspeed, -Dreceipt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbPrinter.class, UsbPrinter.Manager.class})
public class Launch {
    @Test
    public void run() {
        UsbPrinter.attach(true);
        // These are the three locales TTSTest ties to lang "2", "1" and "0"; without US English
        // the engine speaks nothing.
        for (Locale locale : new Locale[]{Locale.US, Locale.CHINA, new Locale("yue", "HK")}) {
            ShadowTextToSpeech.addLanguageAvailability(locale);
        }
        JsInterface bridge = MainActivityTest.startBridge();
        System.out.println("page: " + shadowOf((WebView) bridge.appCompat.findViewById(R.id.webView)).getLastLoadedUrl());
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Completing init by hand lets the tts call below speak at once instead of waiting in the
        // queue.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // With no -D flags this speaks "Welcome" in lang "2", US English, at rate 1.0.
        bridge.tts(System.getProperty("say", "Welcome"), System.getProperty("lang", "2"), System.getProperty("speed", "1.0"));
        System.out.println("spoken: " + engine.getLastSpokenText() + " (" + engine.getCurrentLanguage() + ")");
        boolean printed = bridge.print(System.getProperty("receipt", "<CB>Eurogogo</CB>\nThank you\n"));
        // receivedHex turns every byte written so far into two hex digits.
        System.out.println("print: " + printed + ", to the printer: " + UsbPrinter.receivedHex());
        bridge.toSettings();
        Intent intent = shadowOf(bridge.appCompat).getNextStartedActivity();
        System.out.println("started: " + intent.getAction() + " " + intent.getData());
    }
}
