package com.galbetra.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbetra.common.Common;

/**
 * 현재 플레이 중인 음악에 대한 진행 정도를 표시하기 위한 Class
 *
 */
public class SeekProgress {
	
	Context mContext;
	Handler mRootHandler = null;
	SeekBar mSeekbar = null;
	TextView mPlayText = null;
	
	long mMaxTime = 0;
	int mCurrentProgress = 0;
	int mCurrentTime = 0;
	float mDividTime = 0;
	
	public SeekProgress(Context mContext, SeekBar mSeekbar, Handler mRootHandler, TextView mPlayText, long mMaxTime) {
		this.mContext = mContext;
		this.mSeekbar = mSeekbar;
		this.mPlayText = mPlayText;
		this.mRootHandler = mRootHandler;
		this.mMaxTime = mMaxTime;
		// Seconds per one percent of the bar, which has 100 steps; a 200-second track gives 2.0
		// seconds per step.
		this.mDividTime = (float)Common.getDurationTime(this.mMaxTime) / 100;
		Log.i("JH_Music_time", "mMaxTime : " + mMaxTime + ", this.mDividTime : " + this.mDividTime);
		this.mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		this.onSettingInit();
	}
	
	public void setMaxTime(long mMaxTime) {
		this.mMaxTime = mMaxTime;
		this.mDividTime = (float)Common.getDurationTime(this.mMaxTime) / 100;
	}
	
	public void onSettingInit() {
		this.mSeekbar.setProgress(0);
	}
	
	/**
	 * Clears pending ticks first so repeated calls never run two tick chains at once.
	 */
	public void timeSet(boolean isStart) {
		removeHandlerMessage(false);
		if(isStart) {
			Log.i("MusicServiceTime", "timeSet Start");
			mTimeHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Message 0 keeps ticking every second; message 1 only redraws the position once while paused.
	 */
	public void timeSet(int currentTime, boolean isStart) {
		removeHandlerMessage(false);
		this.mCurrentTime = currentTime;
		if(isStart) {
			mTimeHandler.sendEmptyMessage(0);
		}else {
			mTimeHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Also clears every pending message of the owner's handler, not just this class's ticks.
	 */
	public void removeHandlerMessage(boolean isClear) {
		mRootHandler.removeCallbacksAndMessages(null);
		mTimeHandler.removeCallbacksAndMessages(null);
		if(isClear) {mCurrentTime = 0;}
	}
	
	// 구간 시간 마다 한번 씩 UI 를 업데이트하기 위한 핸들러
	Handler mTimeHandler = new Handler() {
		// mCurrentTime counts elapsed seconds: each tick shows it, then counts one second on. Past
		// the track length the timer stops, resets to zero and sends SEEKBAR_MUSIC_PLAY_NEXT to the
		// owner; otherwise it sends SEEKBAR_MUSIC_PLAY with the bar percent in arg1.
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				if(Common.getDurationTime(mMaxTime) >= mCurrentTime) {
					mPlayText.setText(Common.getDurationSizeInt(mCurrentTime));
					mSeekbar.setProgress(Math.round(mCurrentTime / mDividTime));
					Message mRootMessage = Message.obtain();
					mRootMessage.what = Common.SEEKBAR_MUSIC_PLAY;
					mRootMessage.arg1 = Math.round(mCurrentTime / mDividTime);
					mRootHandler.sendMessage(mRootMessage);
					mCurrentTime++;
					mTimeHandler.sendEmptyMessageDelayed(0, 1000);
				}else {
					removeHandlerMessage(true);
					Message mRootMessage = Message.obtain();
					mRootMessage.what = Common.SEEKBAR_MUSIC_PLAY_NEXT;
					mRootHandler.sendMessage(mRootMessage);
				}
			}else if(msg.what == 1) {
				if(Common.getDurationTime(mMaxTime) >= mCurrentTime) {
					mPlayText.setText(Common.getDurationSizeInt(mCurrentTime));
					mSeekbar.setProgress(Math.round(mCurrentTime / mDividTime));
				}
			}
		}
	};
	
	SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// mMaxTime / 100 is truncated to an int before multiplying by the percent; the owner
			// gets that value in arg1 of SEEKBAR_MUSIC_STOP_TRACKING as the seek target.
			mCurrentTime = Common.getDurationTime((int)(mMaxTime / 100.0F)*mCurrentProgress);
			Message mRootMessage = Message.obtain();
			mRootMessage.what = Common.SEEKBAR_MUSIC_STOP_TRACKING;
			mRootMessage.arg1 = ((int)(mMaxTime / 100.0F))*mCurrentProgress;
			mRootHandler.sendMessage(mRootMessage);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops ticking while dragging so the timer does not move the thumb under the finger.
			removeHandlerMessage(true);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mCurrentProgress = progress;
			// The timer's own moves keep the whole seconds it has just shown.
			if(fromUser) {
				mPlayText.setText(Common.getDurationSizeInt((int)(mDividTime*mCurrentProgress)));
			}
		}
	};
	
	/**
	 * Commits the last progress as a seek, the same as releasing the bar.
	 */
	public void sendSeekBarUp() {
		mPlayText.setText(Common.getDurationSizeInt((int)(mDividTime*mCurrentProgress)));
		mCurrentTime = Common.getDurationTime((int)(mMaxTime / 100.0F)*mCurrentProgress);
		Message mRootMessage = Message.obtain();
		mRootMessage.what = Common.SEEKBAR_MUSIC_STOP_TRACKING;
		mRootMessage.arg1 = ((int)(mMaxTime / 100.0F))*mCurrentProgress;
		mRootHandler.sendMessage(mRootMessage);
	}
	
	/**
	 * When isStart is true, ticking stops and the time resets before the new position is shown.
	 */
	public void sendSeekBarProgress(int progres, boolean isStart) {
		if(isStart) {
			removeHandlerMessage(true);
		}
		mCurrentProgress = progres;
		mPlayText.setText(Common.getDurationSizeInt((int)(mDividTime*mCurrentProgress)));
		mSeekbar.setProgress(mCurrentProgress);
	}
}
