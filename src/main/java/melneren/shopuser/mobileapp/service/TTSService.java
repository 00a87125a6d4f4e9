/*
 * Speaks text through Android TextToSpeech in Korean, one message at a time. speakTTS posts the
 * text to messageHandler after 500 ms. There it either interrupts current speech (bit 16 of
 * mOption) or joins pendingMessages. The utterance listener set up in onInit moves on to the next
 * queued message when an utterance finishes or fails. pendingMessages and ready are shared between
 * the handler and those engine callbacks. init must run before speakTTS, and releaseTTS shuts the
 * engine down.
 */
package melneren.shopuser.mobileapp.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import melneren.shopuser.mobileapp.appmain.AppCore;

public class TTSService implements TextToSpeech.OnInitListener {
    public TextToSpeech tts = null;
    public Context context = null;
    public AppCore appCore = null;
    /**
     * Holds raw-typed String messages. A message spoken with the F_CALLBACK_MESSAGE id stays at
     * the head until its callback removes it.
     */
    public Queue pendingMessages = new LinkedList();

    /**
     * False from the moment speakUtterance starts an utterance until its done or error callback.
     */
    public boolean ready = true;
    public Handler messageHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            String message = msg.obj.toString();
            if (getAppCore() == null || getAppCore().getAppDoc() == null) {
                return false;
            }
            // After releaseTTS, tts is null and messages are rejected.
            if (tts == null || message.length() <= 0) {
                return false;
            }
            if ((getAppCore().getAppDoc().mOption & 16) > 0) {
                if (tts.isSpeaking()) {
                    tts.stop();
                }
                HashMap params = new HashMap();
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, params);
            } else if (pendingMessages.offer(message)) {
                if (1 >= pendingMessages.size() && ready)
                    speakUtterance(message, "F_CALLBACK_MESSAGE");
            } else {
                return false;
            }
            return true;
        }
    });

    public final AppCore getAppCore() {
        return this.appCore;
    }

    /**
     * A null message, such as an empty queue's poll, leaves ready true and speaks nothing.
     */
    public final void speakUtterance(String message, String id) {
        if (message != null) {
            ready = false;
            HashMap params = new HashMap();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    public TTSService(Context context) {
        this.context = context;
        appCore = AppCore.getInstance();
    }

    public void init() {
        // The language is set again in onInit, since the engine may not be initialised yet at this
        // point.
        tts = new TextToSpeech(context, this);
        tts.setLanguage(Locale.KOREAN);
    }

    public void onInit(int status) {
        if (tts != null && status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.KOREAN);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                public void onDone(String utteranceId) {
                    // After a CALLBACK_MESSAGE utterance the queue head is the next unspoken text,
                    // so it is polled and spoken directly.
                    ready = true;
                    if (utteranceId.equals("CALLBACK_MESSAGE")) {
                        speakUtterance((String) pendingMessages.poll(), "CALLBACK_MESSAGE");
                    } else if (utteranceId.equals("F_CALLBACK_MESSAGE")) {
                        // drop the first message, which was spoken directly
                        pendingMessages.poll();
                        speakUtterance((String) pendingMessages.poll(), "CALLBACK_MESSAGE");
                    }
                }

                // Errors advance the queue exactly like completions, so a failed utterance does
                // not stop later messages.
                public void onError(String utteranceId) {
                    ready = true;
                    if (utteranceId.equals("CALLBACK_MESSAGE")) {
                        speakUtterance((String) pendingMessages.poll(), "CALLBACK_MESSAGE");
                    } else if (utteranceId.equals("F_CALLBACK_MESSAGE")) {
                        pendingMessages.poll();
                        speakUtterance((String) pendingMessages.poll(), "CALLBACK_MESSAGE");
                    }
                }

                public void onStart(String utteranceId) {
                }
            });
        }
    }

    public void releaseTTS() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * Returns only whether the delayed message was posted, not whether it will be spoken.
     */
    public boolean speakTTS(String message) {
        AppCore appCore = getAppCore();
        if (appCore == null)
            return false;

        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        return messageHandler.sendMessageDelayed(msg, 500L);
    }
}
