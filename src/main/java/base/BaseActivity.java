/*
 * Base activity for the app's screens. Its helper gives click feedback: the system key-click sound
 * and a vibration, each gated separately by the sound and vibration settings in AppPrefs.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.garvivo.android.truffmemo.common.AppPrefs;

/**
 * 画面の基底クラス
 */
public class BaseActivity extends Activity {
    /**
     * 設定に応じてクリック音と短い振動を出す
     */
    protected void playClickEffect() {
        if (AppPrefs.getInstance().isSoundEnabled()) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        if (AppPrefs.getInstance().isVibrationEnabled()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // One-shot vibration of 30 milliseconds at the device's default strength.
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
