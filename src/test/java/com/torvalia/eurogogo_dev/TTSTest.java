/*
 * Tests the bridge's speech path against Robolectric's TextToSpeech shadow. Text sent before the
 * engine reports SUCCESS is held and then spoken at init. Each call sets the locale its lang code
 * picks: "0" yue-HK, "1" zh-CN, "2" en-US. An engine lacking US English speaks nothing and shows a
 * toast instead.
 */
package com.torvalia.eurogogo_dev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TTSTest {
    @Test
    public void speechIsQueuedUntilTheEngineIsReadyThenSpokenInTheAskedLanguage() {
        // Only US English is registered; the second test shows that its availability decides
        // whether the engine can be used.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        JsInterface bridge = MainActivityTest.startBridge();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        bridge.tts("早晨", "0", "1.0");
        // Nothing is spoken yet because the engine has not reported init.
        assertNull(engine.getLastSpokenText());

        // The held text is spoken as soon as init reports SUCCESS.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("早晨", engine.getLastSpokenText());
        assertEquals(new Locale("yue", "HK"), engine.getCurrentLanguage());
        bridge.tts("你好", "1", "1.5");
        assertEquals(Locale.CHINA, engine.getCurrentLanguage());
        bridge.tts("Hello", "2", "0.8");
        assertEquals(Locale.US, engine.getCurrentLanguage());
        assertEquals(Arrays.asList("早晨", "你好", "Hello"), engine.getSpokenTextList());
    }

    @Test
    public void anEngineWithoutUsEnglishSpeaksNothing() {
        JsInterface bridge = MainActivityTest.startBridge();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Asked both before and after init; neither call reaches the engine.
        bridge.tts("Hello", "2", "1.0");
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.tts("Hello", "2", "1.0");
        assertEquals("语音初始化失败", ShadowToast.getTextOfLatestToast());
        assertTrue(engine.getSpokenTextList().isEmpty());
    }
}
