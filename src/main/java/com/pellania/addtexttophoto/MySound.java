/*
 * Wraps one short asset sound in its own SoundPool. The constructor builds the pool (with
 * AudioAttributes on API 21 and newer, with a stream type before that) and starts loading the
 * file. play fires the sound at full volume with no loop, and dispose unloads it and releases the
 * pool. Any exception during construction clears ok, so later play calls do nothing.
 */
package com.pellania.addtexttophoto;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class MySound {
    boolean ok = true;
    SoundPool soundPool;
    int soundId;

    @SuppressWarnings("deprecation")
    public MySound(MainActivity activity, String sound_path) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setMaxStreams(5)
                        .setAudioAttributes(audioAttributes)
                        .build();

            } else {
                soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            }

            AssetFileDescriptor assetDescriptor = activity.getAssets().openFd(sound_path);

            // SoundPool.load works asynchronously, so a play right after construction may be
            // silent until loading finishes.
            soundId = soundPool.load(assetDescriptor, 1);
            assetDescriptor.close();
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        }
    }

    public void play() {
        if (ok)
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1);
    }

    public void dispose() {
        soundPool.unload(soundId);
        soundPool.release();
    }
}
