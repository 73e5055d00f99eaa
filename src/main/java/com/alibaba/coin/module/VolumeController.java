/*
 * Wraps the system AudioManager in a process-wide singleton whose methods print failures instead
 * of throwing them. Reads return fallback values on failure, and setStreamVolumeFloat scales a
 * ratio by the stream maximum.
 */
package com.alibaba.coin.module;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {
    private static volatile VolumeController sInstance;
    private AudioManager audioManager;
    private VolumeController(Context ctx) {
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VolumeController getInstance(Context ctx){
        if (sInstance == null){
            synchronized (VolumeController.class){
                if (sInstance == null){
                    sInstance = new VolumeController(ctx);
                }
            }
        }
        return sInstance;
    }

    public int getStreamMaxVolume(int stream){
        try {
            return audioManager.getStreamMaxVolume(stream);
        } catch (Exception e){
            e.printStackTrace();
            // With this fallback of 1, any ratio below 1 truncates to level 0.
            return 1;
        }
    }

    public int getStreamVolume(int stream){
        try {
            return audioManager.getStreamVolume(stream);
        } catch (Exception e){
            e.printStackTrace();
            // Returning -1 on failure matches the "nothing saved" marker in AINetSoundConfig, so a
            // failed read is never restored.
            return -1;
        }
    }

    public void setStreamVolumeFloat(int stream, float ratio){
        try {
            // The product is truncated: a maximum of 15 at ratio 0.3 gives 4.5, which is set as 4.
            audioManager.setStreamVolume(stream, (int) (getStreamMaxVolume(stream) * ratio), 0);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void setStreamVolumeInt(int stream, int volume){
        try {
            audioManager.setStreamVolume(stream, volume, 0);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
}
