/*
 * Runs music playback as an Android service around a JMusicPlayer, driven by widget and
 * notification intents (through onStartCommand and a registered BroadcastReceiver), by bound
 * clients through MusicStub, by phone-call state and by track completion. The shared state is the
 * track list mMusicList, the play-order list mMusicTrackPositionList holding indices into it, the
 * order position mCurrentPosition, the loaded track mCurrentPlayObject, the play mode and the
 * player status. setInit must run before any prev, next or mode call, because those read the order
 * list at mCurrentPosition. Each navigation loads a track through initMusicObject, and play or
 * pause then updates the foreground notification, both widget providers and the saved
 * fileMusicInfo.
 */
package com.galbetra.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.galbetra.common.Common;
import com.galbetra.common.ControlSequence;
import com.galbetra.common.IApodMusicService;
import com.galbetra.common.JMusicPlayer;
import com.galbetra.main.BaseControlActivity;
import com.galbetra.main.R;
import com.galbetra.model.FileMusicInformation;
import com.galbetra.model.MusicInformationObject;
import com.galbetra.util.DisplayUtils;
import com.galbetra.util.FileUtils;
import com.galbetra.util.MusicUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicPlayerService extends Service {
    private AudioManager audio = null;
    /**
     * Null until the first onStart, so a non-null value means the call-state listener is
     * registered and onDestroy must unregister it.
     */
    TelephonyManager mTelephony = null;
    /**
     * Saved player state: current music ID, list mode, folder and play mode. initMusicObject and
     * currentMode update it, and pause writes it to a file so a recreated service can rebuild the
     * list.
     */
    FileMusicInformation fileMusicInfo;
    
    /**
     * Tracks in list order. setInit stores the caller's list object itself, without copying it.
     */
    ArrayList<MusicInformationObject> mMusicList = new ArrayList<>();
    /**
     * Play order: entry k is the mMusicList index of the k-th track to play. initPlayList makes it
     * 0..n-1, and shuffle mode permutes it.
     */
    ArrayList<Integer> mMusicTrackPositionList = new ArrayList<Integer>();
    /**
     * Position in mMusicTrackPositionList, not in mMusicList, once currentMode has run. onPrev and
     * onNext wrap it around the list size.
     */
    public int mCurrentPosition;
    MusicInformationObject mCurrentPlayObject;
    
    /**
     * Play mode: auto (list order), shuffle, or repeat, which keeps the same track on next and
     * previous. The value is also saved into fileMusicInfo by currentMode().
     */
    public int mCurrentMode = MusicUtils.AUTO_PLAY;
    JMusicPlayer mPlayer;// 음악을 출력하는 플레이어 객체
    
    /**
     * Partial wake lock that keeps the CPU running while OnPlayComplete loads and starts the next
     * track.
     */
    private PowerManager.WakeLock mWakeLock;
    public int mMusicPlayerStatus = MusicUtils.STATUS_STOP;// 현재 음악 플레이어 상태 0. 진행, 1. 일시정지, 2. 정지
    
    /**
     * Singleton widget providers. Every state change calls onNotifyChanged on both so the small
     * and big widgets stay in step.
     */
    MusicPlayerAppProvider mMusicProvider = MusicPlayerAppProvider.getInstance();
    MusicPlayerAppProviderBig mMusicProviderBig = MusicPlayerAppProviderBig.getInstance();
    
    Notification mMusicNotitication;
    NotificationManager mNotiManager;
    RemoteViews mNotificationViews;
    
    /**
     * Android's default onStartCommand calls onStart, so this runs on every start command, which
     * is why the registrations below are guarded by null checks.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        if(mTelephony == null){
            mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mTelephony.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
        
        if(audio == null) {
            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        Log.i("MusicService", "onStart");
    }
    
    /**
     * Runs once per service instance. The player listener, wake lock and command receiver set up
     * here are torn down in onDestroy or stop.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        fileMusicInfo = MusicUtils.getCurrentMusicInfo();
        
        mPlayer = new JMusicPlayer(this);
        mPlayer.setOnJMusicPlayerListener(mOnJMusicReceiverListener);
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
                .getName());
        // Without reference counting, the single release in OnPlayComplete undoes the acquire even
        // when acquires have piled up.
        mWakeLock.setReferenceCounted(false);
        Log.i("MusicService", "onCreate");
        
        IntentFilter mMusicCommandFilter = new IntentFilter();
        mMusicCommandFilter.addAction(MusicUtils.ACTION_WIDGET_PREV);
        mMusicCommandFilter.addAction(MusicUtils.ACTION_WIDGET_TOGGLE_PLAY_PAUSE);
        mMusicCommandFilter.addAction(MusicUtils.ACTION_WIDGET_NEXT);
        mMusicCommandFilter.addAction(MusicUtils.ACTION_WIDGET_UPDATE);
        mMusicCommandFilter.addAction(MusicUtils.ACTION_WIDGET_UPDATE_BIG);
        mMusicCommandFilter.addAction(MusicUtils.ACTION_WIDGET_MODE);
        mMusicCommandFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mMusicServiceReceiver, mMusicCommandFilter);
    }
    
    /**
     * Handles widget, notification and launcher intents. A null intent, which a sticky restart can
     * deliver, ends in the NullPointerException handler below.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            String action = intent.getAction();
            String command = intent.getStringExtra(MusicUtils.ACTION_SERVICE_COMMAND);
            Log.i("MusicAppReceiver", "onStartCommand Action : "+action+", Command : "+command);
            if(action != null){
                
                // An empty list means setInit has not run since this instance was created, so the
                // list and position are rebuilt from the saved file info before the action is
                // applied.
                if(mMusicList.size() < 1){
                    Log.i("MusicAppReceiver", "Errrrrrrrrrrrrrrrrrrrror");
                    fileMusicInfo= MusicUtils.getCurrentMusicInfo();
                    ArrayList<MusicInformationObject> mTempMusicList = fileMusicInfo.getCurrentMusicListenList(this, fileMusicInfo.getCurrentListMode());
                    Log.i("TEXT_LOG", "ERR mCurrentMode : "+fileMusicInfo.getCurrentFolderName() + ", size : "+mTempMusicList.size());
                    // The album list is shown in track-number order, so the rebuilt list is sorted
                    // the same way before positions are looked up.
                    if(fileMusicInfo.getCurrentListMode() == MusicUtils.MODE_ALBUM_LIST){// 노말 모드일 경우 트레이크 순서로 재정렬
                        Collections.sort(mTempMusicList,trackComparator);
                    }
                    
                    try {
                        // The saved play mode is restored first because setInit passes
                        // mCurrentMode to currentMode, which builds the order list for that mode.
                        mCurrentMode = fileMusicInfo.getCurrentPlayMode();
                        setInit(mTempMusicList,getCurrentMusicPosition(mTempMusicList));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                
                try {
                    // Prev and next only load the new track, so play() must follow to start it and
                    // refresh the notification and widgets.
                    if (action.equals(MusicUtils.ACTION_WIDGET_PREV)) {
                        onPrev();
                        play();
                    } else if (action.equals(MusicUtils.ACTION_WIDGET_TOGGLE_PLAY_PAUSE)) {
                        if (getMusicPlayerStatus() == MusicUtils.STATUS_PLAY) {
                            pause();
                        } else {
                            play();
                        }
                    } else if (action.equals(MusicUtils.ACTION_WIDGET_NEXT)) {
                        onNext();
                        play();
                    } else if (action.equals(MusicUtils.ACTION_WIDGET_UPDATE)) {
                        // The widget host supplies the IDs of the widgets to redraw, and only
                        // those are passed on.
                        int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
                        mMusicProvider.onNotifyChanged(this, appWidgetIds);
                    } else if (action.equals(MusicUtils.ACTION_WIDGET_UPDATE_BIG)) {
                        int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
                        mMusicProviderBig.onNotifyChanged(this, appWidgetIds);
                    } else if (action.equals(MusicUtils.ACTION_WIDGET_MODE)) {
                        // ControlSequence supplies the mode after the current one, and currentMode
                        // then rebuilds the order, saves the mode and refreshes the widgets.
                        mCurrentMode = ControlSequence.nextSequencePlay(mCurrentMode);
                        Log.i("MusicWidgetClick", "startcommend MusicUtils.ACTION_WIDGET_MODE : " + mCurrentMode);
                        currentMode(mCurrentMode);
                    } else if(action.equals(MusicUtils.ACTION_NOTIFICATION_PAUSE)){
                        pause();
                        // Notification buttons reach the service through PendingIntent.getService,
                        // so these broadcasts tell other components what changed.
                        Intent mIntent = new Intent(Common.NOTIFICATION_PAUSE);
                        sendBroadcast(mIntent);
                    }else if(action.equals(MusicUtils.ACTION_NOTIFICATION_NEXT)){
                        onNext();
                        play();
                        Intent mIntent = new Intent(Common.NOFITICATION_NEXT);
                        sendBroadcast(mIntent);
                    }else if(action.equals(MusicUtils.ACTION_WIDGET_PLAYER_GO)){
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context, and CLEAR_TOP returns to an existing BaseControlActivity.
                        Intent mActivityIntent = new Intent(this,
                                BaseControlActivity.class).setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(mActivityIntent);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            Log.i("MusicAppReceiver", "NullPointerException e : " + e.getMessage());
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the empty-list rebuild above exists.
        return START_STICKY;
    }
    
    /**
     * Player callbacks. Only track completion does work, and seek, prepare and error are ignored.
     */
    private JMusicPlayer.OnJMusicReceiverListener mOnJMusicReceiverListener = new JMusicPlayer.OnJMusicReceiverListener() {
        
        @Override
        public void OnSeekComplete() {
        }
        
        @Override
        public void OnPrepare() {
        }
        
        @Override
        public void OnPlayError() {
        }
        
        // Advances to the next track when one ends. Repeat mode replays the same track because onNext
        // keeps the current object.
        @Override
        public void OnPlayComplete() {
            Log.i("MusicActionEvent", "MUSIC_TRACK_ENDED");
            // The 30000 ms (30 s) timeout releases the lock on its own if the steps below never
            // reach release.
            mWakeLock.acquire(30000);
            try {
                onNext();
                play();
                Intent mIntent = new Intent(Common.BROAD_CASE_MUSIC_TRACK_ENDED);
                sendBroadcast(mIntent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mWakeLock.release();
        }
    };
    
    /**
    * 파일에 저장된 재생중인 음악의 식별자값으로 리스트에서의 위치를 찾는다.
    * 
    */
    public int getCurrentMusicPosition(ArrayList<MusicInformationObject> mlist){
        // Returns the first index whose music ID equals the saved one. If there is no match or the
        // list is empty it returns 0, so playback starts at the head of the list. For example,
        // with IDs a, b, c and b saved, it returns 1.
        int idx = 0;
        for(int i = 0 ; i < mlist.size() ; i++){
            
            if(mlist.get(i).getmMusicId().equals(fileMusicInfo.getCurrentMusicID())){
                idx = i;
                break;
            }
        }
        return idx;
    }
    
    @Override
    public void onDestroy() {
        Log.i("MusicService", "onDestroy");
        // The player is stopped and destroyed before the receiver and call listener are removed,
        // so no callback can drive a destroyed player.
        mPlayer.musicStop();
        mPlayer.destroyPlayer();
        mPlayer = null;
        
        // stop() may have unregistered the receiver already.
        if(mMusicServiceReceiver != null){
            unregisterReceiver(mMusicServiceReceiver); 
        }
        if(mTelephony != null){
            mTelephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
    
    /**
     * Rebuilds the ongoing notification from mCurrentPlayObject, so setInit must have set it
     * first. Album art is drawn 51 dp square, with a default image as fallback.
     */
    public void startMusicNotification(){
        Log.i("MusicService", "startMusicNotification");
        ComponentName serviceName = new ComponentName(this, MusicPlayerService.class);
        
        if(mMusicNotitication == null){
            mMusicNotitication = new Notification();
        }
        
        mNotificationViews = new RemoteViews(getPackageName(), R.layout.musicplayer_notification_view);
        
        // 앨범 이미지 가져오기.
        mNotificationViews.setImageViewBitmap(R.id.noti_album_art_image, MusicUtils.getArtworkQuick(this, mCurrentPlayObject.getmAlbumArtId(), DisplayUtils.PixelFromDP(this, 51), DisplayUtils.PixelFromDP(this, 51), getResources().getDrawable(R.drawable.default_profile)));
        mNotificationViews.setTextViewText(R.id.noti_album_song_text, MusicUtils.getTitleFromMusicID(this, mCurrentPlayObject.getmMusicId()));
        mNotificationViews.setTextViewText(R.id.noti_album_singer_text, MusicUtils.getArtistFromMusicID(this, mCurrentPlayObject.getmMusicId()));
        
        // 일시정지 버튼 클릭 시
        Intent mIntent = new Intent(MusicUtils.ACTION_NOTIFICATION_PAUSE);
        // Pending intents for the two buttons share request code 0 but carry different actions, so
        // Android keeps them as distinct PendingIntents. Both are routed to onStartCommand.
        mIntent.setComponent(serviceName);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, mIntent, 0);
        mNotificationViews.setOnClickPendingIntent(R.id.notification_pause_btn, pendingIntent);
        
        // next 버튼 클릭 시
        Intent mIntent1 = new Intent(MusicUtils.ACTION_NOTIFICATION_NEXT);
        mIntent1.setComponent(serviceName);
        pendingIntent = PendingIntent.getService(this, 0, mIntent1, 0);
        mNotificationViews.setOnClickPendingIntent(R.id.notification_next_btn, pendingIntent);
        
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while music plays.
        mMusicNotitication.contentView = mNotificationViews;
        mMusicNotitication.flags |= Notification.FLAG_ONGOING_EVENT;
        mMusicNotitication.icon = R.drawable.ic_launcher;
        mMusicNotitication.contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this,
                        BaseControlActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK), 0);
        
        // The fixed id makes each call replace the same ongoing notification instead of adding
        // a new one.
        startForeground(Common.MUSIC_NOFITICAION_ID, mMusicNotitication);
    }
    
    /**
     * stopForeground(true) also removes the notification, so a paused player shows none and the
     * service is no longer in the foreground.
     */
    public void stopMusicNotification(){
        Log.i("MusicService", "stopMusicNotification");
        stopForeground(true);
    }
    
    /**
     * Every bind gets the same MusicStub, created once with this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMusicBinder;
    }
    
    /**
     * 음악 재생 중단
     */
    public void stop() throws RemoteException {
        // After these steps the player is destroyed and the receiver is nulled, which lets
        // onDestroy skip the second unregister.
        mPlayer.musicStop();
        mMusicPlayerStatus = MusicUtils.STATUS_STOP;
        stopMusicNotification();
        mPlayer.destroyPlayer();
        
        unregisterReceiver(mMusicServiceReceiver); 
        mMusicServiceReceiver = null;
    }
    
    /**
     * 초기 데이터 셋팅하기.
     * 
     * @param mList
     * @param currentPostion
     * @throws RemoteException
     */
    public void setInit(List<MusicInformationObject> mList, int currentPostion) throws RemoteException {
        // The order list is reset to identity before the current object is read, so the index
        // works in both mMusicList and the order list. currentMode then reorders the list for the
        // active mode, and initMusicObject loads the track without starting it. An empty list or
        // an out-of-range position fails on get.
        mCurrentPosition = currentPostion;
        mMusicList = (ArrayList<MusicInformationObject>) mList;
        initPlayList();
        mCurrentPlayObject = mMusicList.get(mCurrentPosition);
        currentMode(mCurrentMode);
        initMusicObject(mCurrentPlayObject);
    }
    
    /**
     * 파라미터로 전달 받은 값으로 seek위치 변경
     * 
     * @param currentTime
     * @throws RemoteException
     */
    public void seek(int currentTime) throws RemoteException {
        // The position goes straight to the player, and neither status nor notification changes.
        mPlayer.seek(currentTime);
    }
    
    
    /**
     * 자동모드 실행 하기.
     * 
     * @throws RemoteException
     */
    public void PlayListAuto() throws RemoteException {
        // The current track's title and artist are read before sorting, because the sort changes
        // which track mCurrentPosition points to.
        MusicInformationObject mObject = mMusicList.get(mMusicTrackPositionList.get(mCurrentPosition));
        String tempCurrentMusicTitle = MusicUtils.getTitleFromMusicID(this, mObject.getmMusicId());
        String tempCurrentMusicArtist = MusicUtils.getArtistFromMusicID(this, mObject.getmMusicId());
        Log.i("JH_MUSIC", "PlayListAuto getCurrentMusicTitle : "+tempCurrentMusicTitle);
        
        // The order list is a permutation of 0..n-1, so sorting restores identity order. The loop
        // then finds the same track by title and artist and moves mCurrentPosition to it. Example:
        // order [2,1,3,0] at position 0 points to track 2; after sorting to [0,1,2,3] the match is
        // at i=2. If two tracks share a title and artist, the first in sorted order is chosen.
        Collections.sort(mMusicTrackPositionList);
        for (int i = 0; i < mMusicTrackPositionList.size(); i++) {
            MusicInformationObject mObject1 = mMusicList.get(mMusicTrackPositionList.get(i));
            if(MusicUtils.getTitleFromMusicID(this, mObject1.getmMusicId()).equals(tempCurrentMusicTitle)){
                if(MusicUtils.getArtistFromMusicID(this, mObject1.getmMusicId()).equals(tempCurrentMusicArtist)){
                    mCurrentPosition = i;
                    break;
                }
            }
        }
        
    }
    
    /**
     * 랜덤모드 실행하기
     * 
     * @throws RemoteException
     */
    public void PlayListSuffle() throws RemoteException {
        // Shuffles the order, then swaps the playing track back to mCurrentPosition so the current
        // song is not interrupted. Example: order [0,1,2,3] at position 1 holds track 1; a shuffle
        // to [2,0,3,1] puts it at index 3, and swapping indices 1 and 3 gives [2,1,3,0].
        int currentListenIndex =  mMusicTrackPositionList.get(mCurrentPosition);
        int changeListenIndex = -1;
            Collections.shuffle( mMusicTrackPositionList);
            for(int i = 0 ; i < mMusicTrackPositionList.size() ; i++){
                if(mMusicTrackPositionList.get(i) == currentListenIndex){
                    changeListenIndex = i;
                }
            }
            
                // 재생 중인 곡이 현재 위치에 오도록 서로 교환
                int currentValue = mMusicTrackPositionList.get(changeListenIndex);
                int beforeValue = mMusicTrackPositionList.get(mCurrentPosition);
                
                mMusicTrackPositionList.set(mCurrentPosition, currentValue);
                mMusicTrackPositionList.set(changeListenIndex, beforeValue);
    }
    
    /**
     * 선택한 위치에서 실행 하기
     * 
     * @param currentTime
     * @throws RemoteException
     */
    public void playTo(int currentTime) throws RemoteException {
        // Unlike play(), this leaves mMusicPlayerStatus, the notification and the widgets
        // unchanged.
        mPlayer.seek(currentTime);
        mPlayer.musicStart();
    }
    
    /**
     * 현재 재생 중인 곡 정보
     * 
     * @throws RemoteException
     */
    public MusicInformationObject getCurrentPlayObject() throws RemoteException {
        return mCurrentPlayObject;
    }
    
    /**
     * Playback position as reported by the player.
     */
    public int getCurrentPlayBackPosition() throws RemoteException {
        // onPrev compares the same value against 7000.
        return mPlayer.getCurrentPlayBackPosition();
    }
    
    public int getCurrentMode() throws RemoteException {
        Log.i("MusicService", "getCurrentMode setting : " + mCurrentMode);
        return mCurrentMode;
    }
    
    /**
     * Returns the service's own status field. The phone listener can pause the player while this
     * still reads STATUS_PLAY.
     */
    public int getMusicPlayerStatus() throws RemoteException {
        return mMusicPlayerStatus;
    }
    
    /**
     * Refreshes the notification and both widgets without changing the player state.
     */
    public void updateWidgetNotification(){
        startMusicNotification();
        mMusicProvider.onNotifyChanged(this);
        mMusicProviderBig.onNotifyChanged(this);
    }

    /**
     * 음악실행
     * 
     * @throws RemoteException
     */
    public void play() throws RemoteException {
        // Status is set to STATUS_PLAY before the notification and widgets are redrawn, so they
        // show the playing state.
        mPlayer.musicStart();
        mMusicPlayerStatus = MusicUtils.STATUS_PLAY;
        startMusicNotification();
        mMusicProvider.onNotifyChanged(this);
        mMusicProviderBig.onNotifyChanged(this);
    }
    
    /**
     * 일시정지
     * 
     * @throws RemoteException
     */
    public void pause() throws RemoteException {
        // Does nothing unless the player is actually playing. When it pauses, it also persists
        // fileMusicInfo, which holds the current music ID and play mode, so a restarted service
        // can resume the same track.
        if (mPlayer.isMusicPlaying()) {
            mPlayer.musicPause();
            mMusicPlayerStatus = MusicUtils.STATUS_PAUSE;
            
            stopMusicNotification();
            mMusicProvider.onNotifyChanged(this);
            mMusicProviderBig.onNotifyChanged(this);
            Log.i("TEXT_LOG", " music pause .... Service");
            FileUtils.writeFile(fileMusicInfo, FileUtils.PATH_ROOT+FileUtils.PATH_SAVE_NAME);
        }
    }


    /**
     * 이전곡
     * 
     * @throws RemoteException
     */
    public void onPrev() throws RemoteException {
        try {
            if (mCurrentMode != MusicUtils.REPEAT_PLAY) {
                // Within the first 7000 ms (7 s) the previous track is chosen. Later than that,
                // the current track is reloaded, which restarts it. Repeat mode always reloads the
                // current track.
                if (mPlayer.getCurrentPlayBackPosition() < 7000) {
                    
                    // Wraps from the first position to the last. With 5 tracks, position 0 becomes
                    // 4. The track is read through the order list, so shuffle order is honored.
                    if (mCurrentPosition <= 0) {
                        mCurrentPosition = mMusicList.size() - 1;
                    } else {
                        mCurrentPosition = mCurrentPosition - 1;
                    }
                    mCurrentPlayObject = mMusicList.get(mMusicTrackPositionList.get(mCurrentPosition));
                    
                }
            }
            
            // The current object is reloaded even when it did not change. Callers then call play()
            // to start it.
            initMusicObject(mCurrentPlayObject);
        } catch (Exception e) {
        }
    }
    
    /**
     * 다음 재생시
     * 
     * @throws RemoteException
     */
    public void onNext() throws RemoteException {
        try {
            if (mCurrentMode != MusicUtils.REPEAT_PLAY) {
                // Wraps from the last position to the first. With 5 tracks, position 4 becomes 0,
                // and position 2 becomes 3.
                if (mCurrentPosition >= (mMusicList.size()  - 1)) {
                    mCurrentPosition = 0;
                } else {
                    mCurrentPosition = mCurrentPosition + 1;
                }

                mCurrentPlayObject = mMusicList.get(mMusicTrackPositionList.get(mCurrentPosition));
            }
            
            initMusicObject(mCurrentPlayObject);
        } catch (Exception e) {
            
        }
    }
    
    /**
     * 플레이리스트 초기화(리스트길이만큼 데이터 생성)
     * @throws RemoteException
     */
    public void initPlayList() throws RemoteException {
        // Builds the identity order. For example, 3 tracks give [0,1,2], and an empty list gives
        // an empty order.
        mMusicTrackPositionList.clear();
        for (int i = 0; i < mMusicList.size(); i++) {
            mMusicTrackPositionList.add(i);
        }
    }
    
    /**
     * 파라미터 값으로 초기화 진행.
     * 
     * @param mObject
     */
    public void initMusicObject(MusicInformationObject mObject) {
        // Saving the ID first is what lets getCurrentMusicPosition find this track after the
        // service is recreated.
        fileMusicInfo.setCurrentMusicID(mObject.getmMusicId());
        try {
            init(MusicUtils.getMusicFileUri(mObject.getmMusicId()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 파라미터값으로 playe 데이터 셋팅하기.
     * 
     * @param mUri
     * @throws RemoteException
     */
    public void init(Uri mUri) throws RemoteException {
        try {
            // Argument, security and state errors from preparing are printed and swallowed, so the
            // player keeps whatever state it had.
            mPlayer.setPrepareData(mUri.toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 지정된 모드에 따라 리스트 생성하기
     * 
     * @param mode
     * @throws RemoteException
     */
    public void currentMode(int mode) throws RemoteException {
        // Repeat mode leaves the order list untouched. Any other value is stored but builds no list and
        // is not saved to fileMusicInfo.
        mCurrentMode = mode;
        Log.i("MusicPref", "currentMode setting : " + mCurrentMode);
        // Auto and shuffle reorder the list around the current track. Both widgets are refreshed
        // afterwards to show the new mode.
        switch (mCurrentMode) {
            case MusicUtils.AUTO_PLAY:
                fileMusicInfo.setCurrentPlayMode(MusicUtils.AUTO_PLAY);
                PlayListAuto();
                break;
            case MusicUtils.SUFFLE_PLAY:
                
                fileMusicInfo.setCurrentPlayMode(MusicUtils.SUFFLE_PLAY);
                PlayListSuffle();
                break;
            case MusicUtils.REPEAT_PLAY:
                fileMusicInfo.setCurrentPlayMode(MusicUtils.REPEAT_PLAY);
                break;

            default:
                break;
        }
        
        mMusicProvider.onNotifyChanged(this);
        mMusicProviderBig.onNotifyChanged(this);
        
    }

    /**
     * Binder for the AIDL interface. Each method forwards to the service method of the same name.
     * The service is held through a WeakReference so the binder does not keep it alive.
     */
    static class MusicStub extends IApodMusicService.Stub {
        
        WeakReference<MusicPlayerService> mService;
        MusicStub(MusicPlayerService service) {
            mService = new WeakReference<MusicPlayerService>(service);
        }
        
        public void stop() throws RemoteException {
            mService.get().stop();
        }
        
        
        public void setInit(List<MusicInformationObject> mList, int currentPostion) throws RemoteException {
            mService.get().setInit(mList, currentPostion);
        }

        
        public void seek(int currentTime) throws RemoteException {
            mService.get().seek(currentTime);
        }
        
        
        public void PlayListAuto() throws RemoteException {
            mService.get().PlayListAuto();
        }
        
        public void play() throws RemoteException {
            mService.get().play();
        }
        
        public void pause() throws RemoteException {
            mService.get().pause();
        }
        
        public void onPrev() throws RemoteException {
            mService.get().onPrev();
        }

        public void onNext() throws RemoteException {
            mService.get().onNext();
        }

        
        public void initPlayList() throws RemoteException {
            mService.get().initPlayList();
        }

        
        public void init(Uri mUri) throws RemoteException {
            mService.get().init(mUri);
        }

        
        public void currentMode(int mode) throws RemoteException {
            mService.get().currentMode(mode);
        }

        
        public void PlayListSuffle() throws RemoteException {
            mService.get().PlayListSuffle();
        }

        
        public void playTo(int currentTime) throws RemoteException {
            mService.get().playTo(currentTime);
        }

        
        public MusicInformationObject getCurrentPlayObject() throws RemoteException {
            return mService.get().getCurrentPlayObject();
        }

        
        public int getCurrentPlayBackPosition() throws RemoteException {
            return mService.get().getCurrentPlayBackPosition();
        }

        
        public int getCurrentMode() throws RemoteException {
            return mService.get().getCurrentMode();
        }

        
        public int getMusicPlayerStatus() throws RemoteException {
            return mService.get().getMusicPlayerStatus();
        }

        
        @Override
        public int getSessionId() throws RemoteException {
            return mService.get().getSessionId();
        }

        
        @Override
        public int getCurrentPlayCount() throws RemoteException {
            return mService.get().getCurrentPlayCount();
        }

        
        @Override
        public int getTotalPlayListCount() throws RemoteException {
            return mService.get().getTotalPlayListCount();
        }
    };

    /**
     * Audio session ID of the underlying player.
     */
    public int getSessionId() {
        return mPlayer.getSessionID();
    }

    /**
     * Zero-based position in the play order, not an index into mMusicList.
     */
    public int getCurrentPlayCount() {
        return mCurrentPosition;
    }

    public int getTotalPlayListCount() {
        return mMusicList.size();
    }

    /**
     * Registered in onCreate. It handles the same widget actions as onStartCommand plus headset
     * plug events, but not the notification actions, which arrive as service intents.
     */
    private BroadcastReceiver mMusicServiceReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String command = intent.getStringExtra(MusicUtils.ACTION_SERVICE_COMMAND);
            Log.i("MusicAppReceiver", "Reciver Action : "+action+", Command : "+command);
            try {
                if (action.equals(MusicUtils.ACTION_WIDGET_PREV)) {
                    onPrev();
                    play();
                } else if (action.equals(MusicUtils.ACTION_WIDGET_TOGGLE_PLAY_PAUSE)) {
                    if (getMusicPlayerStatus() == MusicUtils.STATUS_PLAY) {
                        pause();
                    } else {
                        play();
                    }
                } else if (action.equals(MusicUtils.ACTION_WIDGET_NEXT)) {
                    onNext();
                    play();
                } else if (action.equals(MusicUtils.ACTION_WIDGET_UPDATE)) {
                    int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
                    mMusicProvider.onNotifyChanged(MusicPlayerService.this, appWidgetIds);
                } else if (action.equals(MusicUtils.ACTION_WIDGET_UPDATE_BIG)) {
                    int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
                    mMusicProviderBig.onNotifyChanged(MusicPlayerService.this, appWidgetIds);
                } else if (action.equals(MusicUtils.ACTION_WIDGET_MODE)) {
                    mCurrentMode = ControlSequence.nextSequencePlay(mCurrentMode);
                    Log.i("MusicWidgetClick", "MusicUtils.ACTION_WIDGET_MODE : " + mCurrentMode);
                    currentMode(mCurrentMode);
                } else if(action.equals(Intent.ACTION_HEADSET_PLUG)){
                    // In ACTION_HEADSET_PLUG the extra "state" is 0 when unplugged and 1 when
                    // plugged, so playback pauses only on unplug.
                    int state = intent.getExtras().getInt("state");
                    Log.i("MusicUtils", "HeadSet State : "+state);
                    if(state == 0){
                        pause();
                        Intent mIntent = new Intent(Common.HEADSET_OFF);
                        sendBroadcast(mIntent);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    
    private Comparator<MusicInformationObject> trackComparator = new Comparator<MusicInformationObject>() {
        
        @Override
        public int compare(MusicInformationObject lhs, MusicInformationObject rhs) {
            // Ascending by track number, and equal numbers compare as 0. Collections.sort is
            // stable, so tracks with equal numbers keep their list order.
            return (lhs.getmTrackNumber() < rhs.getmTrackNumber()) ? -1:(lhs.getmTrackNumber() > rhs.getmTrackNumber()) ? 1:0;
        }
    };
    

    /**
     * Registered in onStart. It pauses and resumes the player directly and leaves
     * mMusicPlayerStatus as it is.
     */
    public PhoneStateListener mPhoneStateListener = new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        switch(state){
            case TelephonyManager.CALL_STATE_IDLE: 
                Log.i("MusicPhoneEvent", "CALL_STATE_IDLE : "+mMusicPlayerStatus);
                // Status stays STATUS_PLAY while a call pauses the player, because mPlayer is paused
                // directly and not through pause(). On idle, only playback that was paused by a
                // call resumes. A user pause sets STATUS_PAUSE and is left alone.
                if(mMusicPlayerStatus == MusicUtils.STATUS_PLAY){
                    // 플레이 모드일 경우
                    if(!mPlayer.isMusicPlaying()){
                        mPlayer.musicStart();
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: 
                Log.i("MusicPhoneEvent", "CALL_STATE_OFFHOOK");
                // Answering or placing a call pauses the player only when the service status is
                // play and audio is actually running.
                if(mMusicPlayerStatus == MusicUtils.STATUS_PLAY){
                    // 재생모드일 경우
                    if(mPlayer.isMusicPlaying()){
                        mPlayer.musicPause();
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING: 
                    Log.i("MusicPhoneEvent", "CALL_STATE_RINGING: "+mMusicPlayerStatus);
                    // Ringing pauses the same way as going off-hook, so music stops before the
                    // call is answered.
                    if(mMusicPlayerStatus == MusicUtils.STATUS_PLAY){
                        // 재생모드일 경우
                        if(mPlayer.isMusicPlaying()){
                            mPlayer.musicPause();
                        }
                    }
            default : 
                break;
            }
        }
        
        
    };
    
    
    /**
     * Created during field initialization with this service and returned by every onBind.
     */
    private final IBinder mMusicBinder = new MusicStub(this);
}
