/*
 * Wraps a TextToSpeech engine that is bound in the constructor, queues text through speak, and is
 * released with destroy.
 */
package com.torralia.siji.Utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报（系统 TextToSpeech，中文）。
 */
public class SpeakUtil {
    private TextToSpeech textToSpeech;

    public SpeakUtil(Context context) {
        // Engine setup is asynchronous, and the Chinese locale is applied only when onInit reports
        // success.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINA);
                }
            }
        });
    }

    public void speak(String text) {
        // QUEUE_ADD appends the text after any utterance still playing, without interrupting it.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }

    public void destroy() {
        textToSpeech.stop();
        textToSpeech.shutdown();
    }
}
