/*
 * Keeps a SeekBar and a time label in step with playback by counting on its own handler, and turns
 * the end of the track and user drags into messages for the root handler. The constructor stores
 * the views, derives mDividTime from the duration and installs the seek listener. timeSet then
 * starts the tick loop, which reschedules itself every 1000 ms, or asks for a one-off redraw.
 * mCurrentTime is shared by the tick loop, the seek listener and removeHandlerMessage, and each of
 * them may reset or overwrite it.
 */
package com.galbetra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbetra.common.Common;

/**
 * Drives a SeekBar and elapsed-time label from a once-per-second tick, and reports the end of
 * playback (SEEKBAR_MUSIC_PLAY_NEXT) and user seeks (SEEKBAR_MUSIC_STOP_TRACKING, arg1 = target
 * position) to the root handler.
 */
public class SeekProgress {
    Context mContext;
    SeekBar mSeekbar;
    TextView mPlayText;
    Handler mRootHandler;
    long mMaxTime = 0;
    

    
    public SeekProgress(Context context, SeekBar seekbar, Handler handler, TextView playText,long maxTime){
        mContext = context;
        mSeekbar = seekbar;
        mPlayText = playText;
        mRootHandler = handler;
        mMaxTime = maxTime; 
        // mDividTime is one hundredth of the duration value, the time one progress step stands for
        // on a 0 to 100 scale; a duration of 200 gives 2, so time 50 maps to progress 25.
        mDividTime = Common.getDurationTime(mMaxTime) / 100f;
        Log.i("JH_Music_time" , "mMaxTime : " + mMaxTime + ", this.mDividTime : " + mDividTime);
        mSeekbar.setOnSeekBarChangeListener(mSeekListener);
        onSettingInit();
    }
    /**
     * Only the scale changes here; mCurrentTime and the bar position stay as they are until the
     * next tick or timeSet.
     */
    public void setMaxTime(long maxTime){
        
        mMaxTime = maxTime;
        mDividTime = Common.getDurationTime(mMaxTime) / 100f;
        
    }
    /**
     * Last progress seen by the listener, read again when a drag ends.
     */
    int mCurrentProgress = 0;
    /**
     * Elapsed count in the units getDurationTime returns, advanced by one per tick.
     */
    int mCurrentTime = 0;
    float mDividTime = 0;
    public void onSettingInit(){
        mSeekbar.setProgress(0);
    }
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so that thread needs a looper. what 0 is a counting tick and what 1 a one-off
     * redraw.
     */
    Handler mTimeHandler = new Handler() {
        
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 0 ) {
                // Only a tick moves the time forward; a what-1 refresh keeps it.
                mCurrentTime++;
                // Ticks go on while the count has not passed the duration; with a duration of 3
                // the label shows 1, 2 and 3, and the fourth tick ends the track.
                if( Common.getDurationTime(mMaxTime) >= mCurrentTime ) {
                    mPlayText.setText( Common.getDurationSizeInt(mCurrentTime) );
                    mSeekbar.setProgress( Math.round( mCurrentTime/mDividTime ) );
                    mTimeHandler.sendEmptyMessageDelayed(0, 1000);
                }else{
                    // Dropping pending ticks and zeroing the count before signalling the root
                    // keeps a stale tick from running on against the next track.
                    removeHandlerMessage(true);
                    
                    Message rootMessage = Message.obtain();
                    rootMessage.what = Common.SEEKBAR_MUSIC_PLAY_NEXT;
                    mRootHandler.sendMessage(rootMessage);
                }
            }else if( msg.what == 1) {
                if( Common.getDurationTime(mMaxTime) >= mCurrentTime ) {
                    mPlayText.setText( Common.getDurationSizeInt(mCurrentTime) );
                    mSeekbar.setProgress( Math.round( mCurrentTime/mDividTime ) );
                }
            }
        };
        
    };
    
    /**
     * Passing true restarts counting from the current mCurrentTime, and passing false only stops
     * the loop. The first tick runs at once and increments, so the label moves one step straight
     * away.
     */
    public void timeSet(boolean isUpdate){
        removeHandlerMessage(false);
        if(isUpdate){
            Log.i("MusicServiceTime", "timeSet Start");
            mTimeHandler.sendEmptyMessage(0);
        }
    }
    /**
     * With isUpdate true the immediate tick increments, so nowTime 10 shows 11 at once and 12 a
     * second later. With false a what-1 message redraws nowTime without restarting the loop.
     */
    public void timeSet(int nowTime, boolean isUpdate){
        removeHandlerMessage(false);
        mCurrentTime = nowTime;
        if(isUpdate){
            mTimeHandler.sendEmptyMessage(0);
        }else{
            mTimeHandler.sendEmptyMessage(1);
        }
    }
    
    public void removeHandlerMessage(boolean isTime){
        // Also drops SEEKBAR_MUSIC_PLAY messages queued on the root handler, not only this class's own ticks.
        if(mRootHandler.hasMessages(Common.SEEKBAR_MUSIC_PLAY)) mRootHandler.removeMessages(Common.SEEKBAR_MUSIC_PLAY);
        // Only what-0 ticks are removed; a queued what-1 refresh still runs.
        if(mTimeHandler.hasMessages(0)) mTimeHandler.removeMessages(0);
        
        if(isTime){
            mCurrentTime = 0;
        }
    }
    
    SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // This runs whenever progress changes, including setProgress calls from the tick, because
        // fromUser is ignored. After each tick the label is therefore rewritten from the rounded
        // progress rather than from the exact count.
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            mCurrentProgress = progress;
            mPlayText.setText( Common.getDurationSizeInt((int)(mDividTime*mCurrentProgress)) );
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stopping ticks and zeroing the count keeps the loop from moving the thumb during the
            // drag.
            removeHandlerMessage(true);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // The cast covers only mMaxTime/100f, so mMaxTime 250000 at progress 40 gives 2500*40
            // = 100000, the same value sent as arg1. Ticking stays stopped until timeSet is called
            // again.
            mCurrentTime = Common.getDurationTime((int)(mMaxTime/100f)*mCurrentProgress);
            
            Message rootMessage = Message.obtain();
            rootMessage.what = Common.SEEKBAR_MUSIC_STOP_TRACKING;
            rootMessage.arg1  = (int) (mMaxTime/100f) * mCurrentProgress;
            mRootHandler.sendMessage(rootMessage);
        }
    };
}
