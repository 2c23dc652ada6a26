/*
 * Speaks text through the platform TextToSpeech engine, holding requests that arrive before the
 * engine is ready. The constructor starts the engine with this object as its init listener. open()
 * maps a type code to a locale and either plays at once or appends to queues. On success onInit()
 * replays the queue in arrival order and empties it. open() and onInit() are synchronized, so a
 * request cannot slip between the replay and the status change.
 */
package com.torvalia.eurogogo_dev;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class TTS implements TextToSpeech.OnInitListener {
    private final TextToSpeech textToSpeech;
    private final Context context;
    /**
     * ERROR until onInit succeeds with US English available, then SUCCESS; until then open() only
     * queues.
     */
    private int status = TextToSpeech.ERROR;
    private final ArrayList<Queue> queues;

    public TTS(Context context) {
        queues = new ArrayList<>();
        this.context = context;
        textToSpeech = new TextToSpeech(context, this);
    }

    public synchronized void open(String message, String type, String speed) {
        Locale locale;
        // "0" selects Cantonese (Hong Kong), "1" Chinese (China), any other integer US English; a
        // non-integer throws NumberFormatException before anything is queued.
        int newType = Integer.parseInt(type);
        if(newType==0) {
            locale = new Locale("yue", "HK");
        } else if(newType==1) {
            locale = Locale.CHINA;
        } else {
            locale = Locale.US;
        }

        if(status==TextToSpeech.SUCCESS) {
            this.play(message, locale, speed);
        } else {
            queues.add(new Queue(message, locale, speed));
        }
    }

    private void play(String text, Locale locale, String speed) {
        textToSpeech.setLanguage(locale);
        // speed is parsed on each call, e.g. "1.5" for one and a half times the normal rate;
        // QUEUE_ADD appends, so utterances play in call order.
        textToSpeech.setSpeechRate(Float.parseFloat(speed));
        textToSpeech.setPitch(1.0F);
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }

    @Override
    public synchronized void onInit(int state) {
        if (state == TextToSpeech.SUCCESS) {
            // 将默认语言设置为美国英语
            int result = textToSpeech.setLanguage(Locale.US);
            // 判断语言是否可用
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // On failure status stays ERROR, so requests keep queueing and never play.
                Toast.makeText(context,"语音初始化失败",Toast.LENGTH_SHORT).show();
            } else {
                status = TextToSpeech.SUCCESS;
                for(Queue queue:queues){
                    this.play(queue.message, queue.locale, queue.speed);
                }
                queues.clear();
            }
        }
    }

    public void shutdown() {
        textToSpeech.shutdown();
    }

    static private class Queue{
        public String message;
        public Locale locale;
        public String speed;
        public Queue(String message, Locale locale, String speed){
            this.message = message;
            this.locale = locale;
            this.speed = speed;
        }
    }
}
