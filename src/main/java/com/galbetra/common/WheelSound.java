/*
 * Plays a short tick through a static SoundPool and vibrates through the system Vibrator.
 * initSoundPool must run before playSound, and initVibrator before playVibrator, because the play
 * methods use the static fields without checks.
 */
package com.galbetra.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.galbetra.main.R;

public class WheelSound {

    private static SoundPool mSoundPool = null;
    private static int wheelSoundId;
    private static Vibrator mVibrator = null;
    
    public static void initSoundPool(Context mContext){
        // Each page's view calls this again; the previous pool is released first.
        if(mSoundPool != null){
            mSoundPool.release();
        }
        // One stream on the system volume; load is asynchronous, so a play call made before
        // loading finishes may be silent.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        wheelSoundId = mSoundPool.load(mContext, R.raw.tick_sound, 1);
    }
    
    public static void playSound(){
        // Both channels at 0.1 volume, priority 0, no loop and normal rate.
        mSoundPool.play(wheelSoundId,0.1f,0.1f,0,0,1f);
    }
    
    public static void initVibrator(Context mContext){
        mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        
    }
    
    public static void playVibrator(){
        // Vibrates for 100 milliseconds.
        mVibrator.vibrate(100);
    }

}
