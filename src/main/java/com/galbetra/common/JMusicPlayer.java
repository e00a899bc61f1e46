/*
 * Wraps one MediaPlayer for playback: initPlayer builds it with a partial wake lock and the music
 * stream, and registers one OnMusicListener for prepared, completion, error and seek events, which
 * it forwards to the OnJMusicReceiverListener. That listener must be set through
 * setOnJMusicPlayerListener before any event arrives, since the forwarding methods call it without
 * a null check. A track is loaded with setPrepareData and then played with musicStart or
 * musicSeekStart. After destroyPlayer, only musicStop and destroyPlayer check for a null player.
 */
package com.galbetra.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import com.galbetra.model.FileMusicInformation;
import com.galbetra.util.MusicUtils;

/**
 * media player by using mediaplayer.
 * <p/>
 */
public class JMusicPlayer {

    //private context variable object
    private Context context;
    private OnMusicListener mOnMusicListener;
    private MediaPlayer musicPlayer;
    private FileMusicInformation mFileInfo;

    private final int DEFAULT_EQ_SESSIONID = 0;
    private final int DEFAULT_EQ_BAND_LEVEL = 0;

    /**
     * 생성자 및 변수 초기화
     */
    public JMusicPlayer(Context context) {
        this.context = context;

        initPlayer();
    }

    /**
     * initialize mediaplayer
     */
    private void initPlayer() {
        // Reloaded each time the player is rebuilt, including the rebuild that runs after a
        // playback error.
        mFileInfo = MusicUtils.getCurrentMusicInfo();

        // Releasing the old player before creating a new one frees its native resources when
        // onError calls initPlayer again.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }

        musicPlayer = new MediaPlayer();
        // Keeps the CPU awake while playing; this needs the WAKE_LOCK permission.
        musicPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mOnMusicListener = new OnMusicListener();

        musicPlayer.setOnErrorListener(mOnMusicListener);
        musicPlayer.setOnCompletionListener(mOnMusicListener);
        musicPlayer.setOnPreparedListener(mOnMusicListener);
        musicPlayer.setOnSeekCompleteListener(mOnMusicListener);
    }

    /**
     * @param path set media path.
     */
    public void setPrepareData(String path) {
        try {
            // reset returns the player to the idle state, so a new source can be set whatever
            // state the previous track left it in.
            musicPlayer.reset();
            // Content URIs go through the Context overload, which resolves them with the
            // ContentResolver; anything else is treated as a file path.
            if (path.startsWith("content://")) {
                musicPlayer.setDataSource(context, Uri.parse(path));
            }else{
                musicPlayer.setDataSource(path);
            }
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous and blocks until the source is ready. Any exception below is
            // only printed, so the caller is not told whether loading succeeded.
            musicPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * request media play.
     */
    public void musicStart() {
        musicPlayer.start();
    }

    /**
     * request media replay, seek position sets.
     */
    public void musicSeekStart(int mSeekPosition) {
        // seekTo is asynchronous; start runs at once and the seek finishes later, which is
        // reported through onSeekComplete.
        musicPlayer.seekTo(mSeekPosition);
        musicPlayer.start();
    }

    public void musicPause() {
        musicPlayer.pause();
    }

    public void musicStop() {
        // The player is gone once destroyPlayer has run.
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    /**
     * @return media player get music sessionId.
     */
    public int getSessionID() {
        return musicPlayer.getAudioSessionId();
    }

    /**
     * @return music duration.
     */
    public long getMusicDuration() {
        // MediaPlayer reports the duration in milliseconds as an int; it is widened to long here.
        return musicPlayer.getDuration();
    }

    /**
     * @return get music play state.
     */
    public boolean isMusicPlaying() {
        return musicPlayer.isPlaying();
    }

    /**
     * @return get music play position
     */
    public int getCurrentPlayBackPosition() {
        return musicPlayer.getCurrentPosition();
    }

    /**
     * this method releases the media player.
     */
    public void destroyPlayer() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }


    /**
     * All four callbacks are invoked from OnMusicListener, so an implementation must handle each
     * of them.
     */
    public interface OnJMusicReceiverListener {
        public void OnPlayError();
        public void OnPlayComplete();
        public void OnPrepare();
        public void OnSeekComplete();
    }
    private OnJMusicReceiverListener mOnJMusicReceiverListener;

    private class OnMusicListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

        public OnMusicListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mOnJMusicReceiverListener.OnPrepare();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // A fresh player replaces the failed one, so its source is gone and setPrepareData
            // must run again before playback.
            initPlayer();
            mOnJMusicReceiverListener.OnPlayError();
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mOnJMusicReceiverListener.OnPlayComplete();
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mOnJMusicReceiverListener.OnSeekComplete();
        }
    }

    /**
     * seek function.
     * @param whereto seekposition
     * @return the seek position
     */
    public long seek(int whereto) {
        // Returns the requested position, not the position the player actually reaches after the
        // asynchronous seek.
        musicPlayer.seekTo(whereto);
        return whereto;
    }

    public void setOnJMusicPlayerListener(OnJMusicReceiverListener mOnJMusicReceiverListener) {
        this.mOnJMusicReceiverListener = mOnJMusicReceiverListener;
    }
}
