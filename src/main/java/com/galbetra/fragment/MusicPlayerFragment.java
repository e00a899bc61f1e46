/*
 * Shows the track the music service currently holds and lets the dial scrub through it. The
 * service arrives through setMusicService, setNowPlaying or setMusicListAndPosition.
 * settingMusicInformation then reads the current track, fills the title, artist, album, count and
 * artwork views, and builds a SeekProgress bound to the seek bar, the time label and
 * mMusicPlaySeekProgressHandler. Dial ticks move currentProgress within 0..100 and pass it to
 * SeekProgress. The handler updates currentProgress from play messages, clears it on next-track
 * messages and calls playSeekMusic on stop-tracking messages. sendEventSeekBar maps lifecycle and
 * playback events to SeekProgress calls and depends on settingMusicInformation having created that
 * object first.
 */
package com.galbetra.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbetra.common.Common;
import com.galbetra.common.Font;
import com.galbetra.common.IApodMusicService;
import com.galbetra.common.WheelSound;
import com.galbetra.main.R;
import com.galbetra.model.DialTickInterface;
import com.galbetra.model.MusicInformationObject;
import com.galbetra.model.SeekProgress;
import com.galbetra.util.DisplayUtils;
import com.galbetra.util.MusicUtils;

import java.util.ArrayList;

public class MusicPlayerFragment extends Fragment implements DialTickInterface {

	public static MusicPlayerFragment getInstance() {
		return new MusicPlayerFragment();
	}

	private Context mContext;

	// Handler
	Handler mMusicPlaySeekProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 음악 재생
			case Common.SEEKBAR_MUSIC_PLAY:
				// Keeps the dial counter in step with playback, so the next tick moves from the
				// position the message reported.
				currentProgress = msg.arg1;
				break;

			// Seek Stop
			case Common.SEEKBAR_MUSIC_STOP_TRACKING:
				Log.i("DialView", "Common.SEEKBAR_MUSIC_STOP_TRACKING : " + msg.arg1);
				playSeekMusic(msg.arg1);
				break;

				// 음악 재생 종료
			case Common.SEEKBAR_MUSIC_PLAY_NEXT:
				// A next-track message restarts the dial counter at 0.
				currentProgress = 0;
				break;

			default:
				break;
			}
		};
	};

	private IApodMusicService mIApodMusicService;

	/**
	 * These are the event codes that sendEventSeekBar accepts; the notification-play code has no
	 * case there, so sending it does nothing beyond logging.
	 */
	public static final int SEEK_EVENT_HEADSET_OFF = 1;
	public static final int SEEK_EVENT_NOTIFICATION_PAUSE = 2;
	public static final int SEEK_EVENT_NOTIFICATION_PLAY = 3;
	public static final int SEEK_EVENT_BUTTON_PLAY = 4;
	public static final int SEEK_EVENT_BUTTON_PAUSE = 5;
	public static final int SEEK_EVENT_INIT = 6;
	public static final int SEEK_EVENT_RESUME = 7;
	public static final int SEEK_EVENT_DESTROY = 8;

	private ArrayList<MusicInformationObject> mMusicList;
	private int mCurrentPosition;

	private Font mFont;

	private SeekProgress mSeekProgress;

	private ImageView thumbnailImageView;
	private TextView thumbnail_title;
	private TextView thumbnail_artist;
	private TextView thumbnail_album;
	private TextView music_count;
	private TextView progress_current_time;
	private TextView progress_max_time;
	private SeekBar progress_seekbar;
	private TextView testTick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_music_player, container,
				false);
		init();
		initView(v);
		// Keeps this fragment instance across activity re-creation, so fields such as the service
		// and SeekProgress survive while the views are inflated again.
		setRetainInstance(true);
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MusicPlayer", "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("MusicPlayer", "onActivityCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("MusicPlayer", "onResume");
		// The refresh runs before the resume event because that event uses the SeekProgress that
		// settingMusicInformation builds.
		settingMusicInformation();
		sendEventSeekBar(SEEK_EVENT_RESUME);
		isCreated = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("MusicPlayer", "onPause");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("MusicPlayer", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("MusicPlayer", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isCreated = false;
		// Queued messages are dropped first, so a pending stop-tracking message cannot reach
		// playSeekMusic after the views are gone.
		mMusicPlaySeekProgressHandler.removeCallbacksAndMessages(null);
		sendEventSeekBar(SEEK_EVENT_DESTROY);
	}

	private void init() {
		mFont = Font.getInstance(mContext);
	}

	private void initView(View v) {
		thumbnailImageView = (ImageView) v
				.findViewById(R.id.ind_res_thumbnail);
		thumbnail_title = (TextView) v.findViewById(R.id.thumbnail_title);
		thumbnail_artist = (TextView) v.findViewById(R.id.thumbnail_artist);
		thumbnail_album = (TextView) v.findViewById(R.id.thumbnail_album);
		music_count = (TextView) v.findViewById(R.id.music_count);
		progress_current_time = (TextView) v
				.findViewById(R.id.progress_current_time);
		progress_max_time = (TextView) v.findViewById(R.id.progress_max_time);
		progress_seekbar = (SeekBar) v.findViewById(R.id.progress_seekbar);

		thumbnail_title.setTypeface(mFont.getTfInterpark_medium());
		thumbnail_artist.setTypeface(mFont.getTfInterpark_medium());
		thumbnail_album.setTypeface(mFont.getTfInterpark_medium());
		music_count.setTypeface(mFont.getTfInterpark_medium());
		thumbnail_title.setSelected(true);
		progress_current_time.setTypeface(mFont.getTfInterpark_medium());
		progress_max_time.setTypeface(mFont.getTfInterpark_medium());
		
		WheelSound.initSoundPool(mContext);
	}

	public void setMusicService(IApodMusicService mTempIApodMusicService) {
		mIApodMusicService = mTempIApodMusicService;
	}

	public void settingMusicInformation() {
		// A RemoteException from the service, or a NullPointerException such as when no service
		// has been set yet, prints a stack trace and stops updating the views at that point.
		try {
			currentPlayObject = mIApodMusicService.getCurrentPlayObject();
			if (currentPlayObject != null) {
				// The old SeekProgress has its handler messages removed before it is replaced by
				// one built for the new track's duration.
				if (mSeekProgress != null) {
					mSeekProgress.removeHandlerMessage(true);
				}

				mSeekProgress = new SeekProgress(mContext, progress_seekbar,
						mMusicPlaySeekProgressHandler, progress_current_time,
						MusicUtils.getSongDurationFromMusicID(mContext,
								currentPlayObject.getmMusicId()));

				// The elapsed-time label starts at zero, and the max label shows the same song
				// duration that was given to SeekProgress.
				progress_current_time.setText(Common.getDurationSize(0L));
				progress_max_time.setText(Common
						.getDurationSize(MusicUtils.getSongDurationFromMusicID(
								mContext, currentPlayObject.getmMusicId())));

				thumbnail_title.setText(MusicUtils.getTitleFromMusicID(
						mContext, currentPlayObject.getmMusicId()));
				thumbnail_artist.setText(MusicUtils.getArtistFromMusicID(
						mContext, currentPlayObject.getmMusicId()));
				thumbnail_album.setText(MusicUtils.getAlbumTitleFromMusicID(
						mContext, currentPlayObject.getmMusicId()));

				// One is added to the service's current count, so a count of 0 in a 12-track list
				// shows as "1 of 12".
				music_count.setText((mIApodMusicService.getCurrentPlayCount() + 1) + " of " + mIApodMusicService.getTotalPlayListCount());

				// The artwork is requested at 140dp on each side, converted to pixels, with the
				// default profile drawable passed as the last argument; its corners are rounded
				// before display.
				mThumbnailBitmap = MusicUtils.getArtworkQuick(mContext,
						currentPlayObject.getmAlbumArtId(),
						DisplayUtils.PixelFromDP(mContext, 140),
						DisplayUtils.PixelFromDP(mContext, 140),
						getResources().getDrawable(R.drawable.default_profile));
				thumbnailImageView.setImageBitmap(DisplayUtils
						.getRoundedCornerBitmap(mThumbnailBitmap));

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the handler on stop-tracking, so the 100 ms sleep blocks the handler's thread
	 * before the service is queried. While the service reports play status, playTo is used and
	 * SeekProgress gets timeSet(true); otherwise seek is used and SeekProgress gets
	 * timeSet(false).
	 */
	public void playSeekMusic(int seekTime) {
		try {
			Thread.sleep(100);
			try {
				if (mIApodMusicService.getMusicPlayerStatus() == MusicUtils.STATUS_PLAY) {
					mIApodMusicService.playTo(seekTime);
					mSeekProgress.timeSet(true);
				} else {
					mIApodMusicService.seek(seekTime);
					mSeekProgress.timeSet(false);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void sendEventSeekBar(int event) {
		Log.i("TEST_SEEK_EVENT", "sendEventSeekBar event : " + event);
		// A null SeekProgress, service or current track ends in the caught NullPointerException,
		// so an event sent before settingMusicInformation has built SeekProgress does nothing
		// beyond printing a stack trace.
		try {
			switch (event) {
			case SEEK_EVENT_INIT:
				// For a newly started list, pending messages are cleared and the max time is taken
				// from the new current track before timeSet(true).
				mSeekProgress.removeHandlerMessage(true);
				mSeekProgress.setMaxTime(MusicUtils.getSongDurationFromMusicID(
						mContext, mIApodMusicService.getCurrentPlayObject()
								.getmMusicId()));
				mSeekProgress.timeSet(true);
				break;

			case SEEK_EVENT_RESUME:
				mSeekProgress.setMaxTime(MusicUtils.getSongDurationFromMusicID(
						mContext, mIApodMusicService.getCurrentPlayObject()
								.getmMusicId()));
				// The playback position is divided by 1000 and truncated, so 83500 becomes 83, and
				// that value is passed as the starting time.
				mSeekProgress.timeSet(
						(int) (mIApodMusicService.getCurrentPlayBackPosition() / 1000.0F),
						true);
				break;

			case SEEK_EVENT_BUTTON_PLAY:
				mSeekProgress.timeSet(true);
				break;

			// All three pause-type events share one call with false, while destroy below passes
			// true.
			case SEEK_EVENT_HEADSET_OFF:
			case SEEK_EVENT_NOTIFICATION_PAUSE:
			case SEEK_EVENT_BUTTON_PAUSE:
				mSeekProgress.removeHandlerMessage(false);
				break;

			case SEEK_EVENT_DESTROY:
				mSeekProgress.removeHandlerMessage(true);
				break;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private int currentProgress = 0;
	private Bitmap mThumbnailBitmap = null;
	private MusicInformationObject currentPlayObject = null;
	
	public void initCurrentProgress(){
		currentProgress = 0;
	}

	@Override
	public void onTick(int clockDirection) {
		// Each tick moves currentProgress by one within 0..100. The sound plays only when the new
		// value is strictly inside that range: from 1, an anticlockwise tick gives 0 and is
		// silent, and from 99, a clockwise tick gives 100 and is silent.
		if (clockDirection == Common.ANTI_CLOCK_WISE) {
			currentProgress--;
			if (currentProgress <= 0) {
				currentProgress = 0;
			} else {
				WheelSound.playSound();
			}
		} else if (clockDirection == Common.CLOCK_WISE) {
			currentProgress++;
			if (currentProgress >= 100) {
				currentProgress = 100;
			} else {
				WheelSound.playSound();
			}
		}
		
		// mSeekProgress exists only once a song's information has been set.
		if (mSeekProgress != null) {
			mSeekProgress.sendSeekBarProgress(currentProgress, isSeekTouchDown);
		}
		// The touch-down flag goes out with one tick only and is then cleared, so later ticks send
		// false until seekTouchDown is called again.
		if (isSeekTouchDown) {
			isSeekTouchDown = false;
		}
	}
	
	private boolean isSeekTouchDown = false;
	
	/**
	 * Marks that the next tick belongs to a seek gesture; seekTouchUp clears the flag and tells
	 * SeekProgress that the gesture ended.
	 */
	public void seekTouchDown(){
		isSeekTouchDown = true;
	}
	
	public void seekTouchUp(){
		isSeekTouchDown = false;
		if (mSeekProgress != null) {
			mSeekProgress.sendSeekBarUp();
		}
	}
	
	private boolean isCreated = false;
	
	public void pauseEvent(boolean init){
	}

	@Override
	public void initSettingIndexTop() {
		// Only the counter is reset; the seek bar receives the new value with the next onTick.
		currentProgress = 0;
	}
	
	public void setNowPlaying(IApodMusicService mITempApodMusicService){
		// Swaps in the service and redraws from its current track without calling any playback
		// method.
		mIApodMusicService = mITempApodMusicService;
		settingMusicInformation();
		sendEventSeekBar(SEEK_EVENT_RESUME);
	}

	public void setMusicListAndPosition(IApodMusicService mITempApodMusicService, ArrayList<MusicInformationObject> mTempMusicList,
			int mTempPosition) {
		mIApodMusicService = mITempApodMusicService;
		mMusicList = mTempMusicList;
		mCurrentPosition = mTempPosition;
		try {
			// The order matters: the service gets the list and start position before play, and
			// settingMusicInformation builds SeekProgress before the INIT event uses it.
			mIApodMusicService.setInit(mMusicList, mCurrentPosition);
			mIApodMusicService.play();
			settingMusicInformation();
			sendEventSeekBar(SEEK_EVENT_INIT);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
