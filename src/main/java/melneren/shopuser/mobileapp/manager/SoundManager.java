/*
 * Plays a 150 ms beep for Key or a 400 ms acknowledge tone for Msg on the notification stream,
 * using one ToneGenerator created on first play at volume 80 of 100.
 */
package melneren.shopuser.mobileapp.manager;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short tones for key and message events, played through AppCore.playSound.
 */
public class SoundManager {

    public enum SOUND_TYPE {
        Key,
        Msg
    }

    private ToneGenerator toneGenerator = null;

    public void play(SOUND_TYPE type) {
        try {
            // Creation is lazy and retried: after a failure the field is null again, so the next
            // play tries to open the generator anew.
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            if (type == SOUND_TYPE.Key) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } else {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 400);
            }
        } catch (RuntimeException e) {
            // 오디오 장치를 열 수 없으면 소리 없이 넘어간다
            toneGenerator = null;
        }
    }

    /**
     * After release the field is null, so a later play builds a fresh generator.
     */
    public void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
