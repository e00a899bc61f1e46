/*
 * Runs a dial-driven music browser and player: a ViewPager shows one page per step, and the dial
 * wheel, its buttons and a select button move between the pages and control playback. Fragments
 * report the row they have selected through OnReciveActivityListener into the index fields.
 * startNextStep or moveFragmentSelection picks the next step with ControlSequence, and
 * prePageChangeSetting sets up that page. A Handler message then moves the pager. The pager
 * adapter keeps a fixed list of pages, each with an enabled flag, and shows only the enabled ones.
 * The music service is bound and a broadcast receiver registered in onResume, and both are
 * released in onPause.
 */
package com.galbetra.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetra.common.Common;
import com.galbetra.common.ControlSequence;
import com.galbetra.common.Font;
import com.galbetra.common.IApodMusicService;
import com.galbetra.fragment.MainListFragment;
import com.galbetra.fragment.MusicPlayerFragment;
import com.galbetra.fragment.SongListFragment;
import com.galbetra.fragment.SubListFragment;
import com.galbetra.fragment.UserListAddFragment;
import com.galbetra.model.DialTickInterface;
import com.galbetra.model.FileMusicInformation;
import com.galbetra.model.MusicInformationObject;
import com.galbetra.service.MusicPlayerService;
import com.galbetra.util.MusicUtils;
import com.galbetra.view.ApodViewPager;
import com.galbetra.view.DialView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseControlActivity extends Activity {

	/**
	 * IS_STOP and IS_PLAYING are the arguments for setStatusNotibar's isPlaying flag.
	 */
	private static final boolean IS_STOP = false;
	private static final boolean IS_PLAYING = true;
	private static final int MESSAGE_PAGE_CHANGE 	= 0;
	/**
	 * settingFragmentList builds DISPLAY_SIZE + 3 pages, which is 8, with indices 0 to 7.
	 */
	private static final int DISPLAY_SIZE = 5;
	
	private ApodViewPager 			vMainViewPager;
	private DynamicFragmentPagerAdapter 		mDynamicFragmentPagerAdapter;
	
	private MainListFragment			mMainListFragment;
	private SubListFragment				mSubListFragment;
	private SongListFragment			mSongListFragment;
	private MusicPlayerFragment			mMusicPlayerFragment;
	private UserListAddFragment			mUserListAddFragment;
	private List<Fragment>				mFragmentList;
	
	/**
	 * This Handler is created on the UI thread, so setCurrentItem runs on a later pass of the main
	 * looper, after the caller has finished prePageChangeSetting and any flag changes.
	 */
	Handler PageChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == MESSAGE_PAGE_CHANGE){
				vMainViewPager.setCurrentItem(currentFragmentIndex, true);
			}
			
		}
	};
	
	
	/**
	 * These hold the row last reported by each list fragment through mOnReciveActivityListener.
	 * onPageSelected resets the main, sub and song indices to 0.
	 */
	private int mMainListIndex 	= 0;
	private int mSubListIndex 	= 0;
	private int mSongListIndex 	= 0;
	private int mUserListIndex 	= 0;
	
	private TextView		vNotibarText;
	private ImageView		vNotibarIcon;
	private ImageView		vSelectBtn;
	private DialView 		vDialView;
	
	private FileMusicInformation mFileMusicInformation = null;
	private Font	mFont;

	
	/**
	 * This is the logical step given by ControlSequence. It is also used as a position in the list
	 * of enabled pages in onPageSelected, prePageChangeSetting and onServiceConnected, and as the
	 * pager target in PageChangeHandler.
	 */
	private int currentFragmentIndex = Common.MODE_MAIN;
	private DialTickInterface currentDialEventFace;

	private Intent mServiceIntent;
	private IApodMusicService		mIApodMusicService;
	private IntentFilter			mMusicIntentFilter;
	
	private ArrayList<DialTickInterface> dialTickInterfaceList = new ArrayList<DialTickInterface>();
	private ArrayList<MusicInformationObject>		mMusicTrackInformationList = null;
	
	private boolean isCreate = false;
	
	private MusicInformationObject	currentPlayObject 			= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_control);
		
		mFont = Font.getInstance(getApplicationContext());
		initView();
		
	}
	
	private void initView(){
		
		// prePageChangeSetting fetches this again if it is still null here.
		mFileMusicInformation = MusicUtils.getCurrentMusicInfo();
		
		settingFragmentList();
		// The adapter makes new instances from the classes of these fragments. The pages the pager
		// shows are therefore not the objects stored in the m*Fragment fields.
		mDynamicFragmentPagerAdapter = new DynamicFragmentPagerAdapter(this.getFragmentManager(), this, mFragmentList);
		
		vMainViewPager = (ApodViewPager) findViewById(R.id.pager_view);
		vMainViewPager.setOnPageChangeListener(mPageChangeLister);
		vMainViewPager.setAdapter(mDynamicFragmentPagerAdapter);
		vMainViewPager.setAnimationCacheEnabled(true);
		vMainViewPager.setAlwaysDrawnWithCacheEnabled(true);
		vNotibarText = (TextView) findViewById(R.id.notibar_title);		
		vNotibarIcon = (ImageView) findViewById(R.id.notibar_icon);
		vNotibarText.setTypeface(mFont.getTfInterpark_bold());
		
		vDialView = (DialView) findViewById(R.id.apod_wheel);
		vDialView.setOnDialViewListener(mOnDialViewListener);
		
		vSelectBtn = (ImageView) findViewById(R.id.apod_select_btn);
		vSelectBtn.setOnClickListener(OnSelectBtnListener);
		
		mMusicTrackInformationList = new ArrayList<MusicInformationObject>();
		
		// The activity is closed with the same message whether reading the MP3 list throws or
		// returns null.
		try{
			mMusicTrackInformationList = MusicUtils.getMp3Datas(this);
		}catch(Exception e){
			Toast.makeText(this, "You must have Mp3 Files in SDCARD", Toast.LENGTH_LONG).show();
			finish();
		}
		
		if(mMusicTrackInformationList == null){
			Toast.makeText(this, "You must have Mp3 Files in SDCARD", Toast.LENGTH_LONG).show();
			finish();
		}
		
	}
	
	private void settingFragmentList(){
		mFragmentList = new ArrayList<Fragment>();
		// Each loop index is passed to getCurrentFragment as a mode. The list position therefore
		// equals the Common.MAIN_INDEX_* constant, and setEnabled(Common.MAIN_INDEX_X) addresses
		// the same slot.
		for(int index = 0; index < DISPLAY_SIZE + 3; index++){
			mFragmentList.add(getCurrentFragment(index));
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears every fragment back stack entry before the activity closes.
		getFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
		finish();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with createMusicService in onResume, so the service is bound and the receiver
		// registered once per resumed period.
		destroyMusicService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		createMusicService();
		Log.i("MusicPlayer", "onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//다이얼 이벤트를 받은 후 실행하는 리스너 입니다.
	DialView.OnDialViewListener mOnDialViewListener = new DialView.OnDialViewListener() {
		
		@Override
		public void selectButton(int buttonIndex) {
			// The dial's hardware buttons are routed to moveFragmentSelection with the button's
			// Common.BUTTON_* index.
			moveFragmentSelection(buttonIndex);
		}
		
		@Override
		public void onWheelTick(int clockDirection) {
			/*
			 *  다이얼 인터페이스를 받은 후 공통된 액션에 대한것은 여기서 처리 하고 
			 *  개별적인것은 각자 핸들한
			 *  다시 말하면 어떤경우든 공통되고 디폴트로 처리되는 부분은 여기에 구현 
			 */
			Log.i("TEST_TICK", "onWheelTick : "+clockDirection);

			// The adapter forwards the tick to the page at currentViewPosition, which must
			// implement DialTickInterface.
			mDynamicFragmentPagerAdapter.eventCurrentDialTick(clockDirection);

		}
		@Override
		public void onTouchDown() {
			// Touch on the wheel is only meaningful for seeking, so only the player page reacts.
			Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentViewPosition);
			if(fragment instanceof MusicPlayerFragment){
				((MusicPlayerFragment) fragment).seekTouchDown();
			}
		}
		@Override
		public void onTouchUp() {
			Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentViewPosition);
			if(fragment instanceof MusicPlayerFragment){
				((MusicPlayerFragment) fragment).seekTouchUp();
			}
		}
	};
		
	//선택 버튼 리스너 입니다.
	View.OnClickListener OnSelectBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			//버튼을 클릭한 후 다음 액션을 할 수 있과 현재 프래머틒 micplayer 프래그먼트 일경우는 따로 처리 하도록 합니다.
			Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentViewPosition);
			// On the player page the click cycles the service's play mode with
			// ControlSequence.nextSequencePlay and updates the mode icon. Any other page advances
			// one step.
			if(fragment instanceof MusicPlayerFragment){
				try {
					int nextPlayMode = ControlSequence.nextSequencePlay(mIApodMusicService.getCurrentMode());
					mIApodMusicService.currentMode(nextPlayMode);
					setStatusNotiPlayIcon(nextPlayMode);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				Common.CURRENT_MOVE_MODE = Common.MOVE_NEXT_MODE;
				startNextStep();
			}
		}
	};
	

	/*
	 * 	Viewpager의 순서중 다이얼 tick과 선택 관련 델리게이트가 필요한데 이게 현재 보여지는 화면 인터페이스와 계속 변경이 되어지기 때문에
	 *  현재 보여지고있는 viewpager의 index를 받아 유동적으로 처리하기 위해서 이런 방식으로 구현
	 * 
	 */
	int currentViewPosition = 0;
	public ViewPager.OnPageChangeListener mPageChangeLister = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageScrollStateChanged(int position) {
			Log.i("PAGE_SCROLL", "onPageScrollStateChanged : "+position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}	
		
		//페이지 변경이 완료된 상태에서 호출
		@Override
		public void onPageSelected(int position) {
			Log.i("PAGE_SCROLL", "onPageSelected : "+position+", Common.CURRENT_SUB_MODE_LIST : "+Common.CURRENT_SUB_MODE);
			// currentViewPosition follows the real pager position and is what the dial, touch,
			// buttons and receiver act on.
			currentViewPosition = position;
			
			//리스너를 태워주기 위해서 현재 프래그먼트에 따라서 다이얼 리스너를 태워주는 부분
			Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentFragmentIndex);
			// The listener is attached to the adapter's own instance, so the fragment the user
			// scrolls reports its row into the matching index. That index starts again at 0, like
			// the page itself after initListIndexLocation.
			if(fragment instanceof MainListFragment){
				//다이얼뷰 페이지가 변경되었을때 현재 이벤트를 받을 이벤트 클래스를 결정 하는 펑션입니다.
				((MainListFragment) fragment).setOnReciveActivityListener(mOnReciveActivityListener);
				mMainListIndex = 0;
			}else if(fragment instanceof SongListFragment){
				((SongListFragment) fragment).setOnReciveActivityListener(mOnReciveActivityListener);
				mSongListIndex = 0;
			}else if(fragment instanceof MusicPlayerFragment){
			}else if(fragment instanceof SubListFragment){
				((SubListFragment) fragment).setOnReciveActivityListener(mOnReciveActivityListener);
				mSubListIndex = 0;
			}
			
			// Asks the page at currentViewPosition to reset its own selection through
			// initSettingIndexTop.
			mDynamicFragmentPagerAdapter.initListIndexLocation();
		}
	};

	private void initSetCurrentDialTick(){
		// Makes a main-list fragment the target for list positions and for dial events through
		// currentDialEventFace.
		mMainListFragment = MainListFragment.getInstance();
		mMainListFragment.setOnReciveActivityListener(mOnReciveActivityListener);
		currentDialEventFace = mMainListFragment;
		
	}
	
	/**
	 * This turns on the one category page that matches the main-list choice. For artist, album and
	 * folder it also turns on the song-list page that follows the sub list. Flags not set here,
	 * such as those of MAIN_INDEX_MAIN and MAIN_INDEX_CHOICE_PLAY, are not changed, so the enabled
	 * pages form the path the pager walks, for example main, artist, song list and player.
	 */
	private void settingViewPagerListByIndex(){
		
		if(mMainListIndex == Common.TYPE_NOW_PLAYING){

			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_NOW_PLAYING, true);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SONG, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ARTIST, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ALBUM, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_FOLDER, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SUB_MUSIC_LIST, false);
		}else if(mMainListIndex == Common.TYPE_SONG){
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_NOW_PLAYING, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SONG, true);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ARTIST, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ALBUM, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_FOLDER, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SUB_MUSIC_LIST, false);
		}else if(mMainListIndex == Common.TYPE_ARTIST){
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_NOW_PLAYING, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SONG, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ARTIST, true);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ALBUM, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_FOLDER, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SUB_MUSIC_LIST, true);
		}else if(mMainListIndex == Common.TYPE_ALBUM){
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_NOW_PLAYING, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SONG, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ARTIST, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ALBUM, true);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_FOLDER, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SUB_MUSIC_LIST, true);
		}else if(mMainListIndex == Common.TYPE_FORDER){
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_NOW_PLAYING, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SONG, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ARTIST, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_ALBUM, false);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_FOLDER, true);
			mDynamicFragmentPagerAdapter.setEnabled(Common.MAIN_INDEX_SUB_MUSIC_LIST, true);
		}
		
	}

	private Fragment getCurrentFragment(int mode){
		// If mode matches none of the branches, null is returned.
		Fragment currentFragment = null;
		Log.i("startNextStep", "getCurrentFragment : "+mode);
		if(mode == Common.MAIN_INDEX_MAIN){
			mMainListFragment = MainListFragment.getInstance();
			currentFragment = mMainListFragment;
		}else if(mode == Common.MAIN_INDEX_SONG){
			mSongListFragment = SongListFragment.getInstance();
			currentFragment = mSongListFragment;
		}else if(mode == Common.MAIN_INDEX_ARTIST || 
				mode == Common.MAIN_INDEX_ALBUM || 
				mode == Common.MAIN_INDEX_FOLDER){
			mSubListFragment = SubListFragment.getInstance();
			currentFragment = mSubListFragment;
		}else if(mode == Common.MAIN_INDEX_SUB_MUSIC_LIST){
			mSongListFragment = SongListFragment.getInstance();
			currentFragment = mSongListFragment;
		}else if(mode == Common.MAIN_INDEX_CHOICE_PLAY || mode == Common.MAIN_INDEX_NOW_PLAYING){
			mMusicPlayerFragment = MusicPlayerFragment.getInstance();
			currentFragment = mMusicPlayerFragment;
		}
		
		return currentFragment;
	}
	
	
	/**
	 * The menu button steps back one screen, the play button toggles play and pause, and the left
	 * and right buttons change the track. These three act only while the player page is visible.
	 */
	private void moveFragmentSelection(int buttonIndex){
		if(buttonIndex == Common.BUTTON_MENU){
			// Setting MOVE_PREV_MODE before prePageChangeSetting lets the shared Common state tell
			// the destination page which way it was reached.
			if(ControlSequence.isPrevModeAvailable(currentFragmentIndex)){
				Common.CURRENT_MOVE_MODE = Common.MOVE_PREV_MODE;
				
				Log.i("NEXT_MODE", "Common.BUTTON_MENU before : "+currentFragmentIndex+
						", ControlSequence.PrevMode(currentFragmentIndex) : "+ControlSequence.PrevMode(currentFragmentIndex)+
						", vMainViewPager.getChildCount() :  "+vMainViewPager.getChildCount());
				currentFragmentIndex = ControlSequence.PrevMode(currentFragmentIndex);
				
				// The destination page is set up before the message is sent, so it already holds
				// its data when the pager moves to it.
				prePageChangeSetting();
				
				Message mPageChangeMsg = Message.obtain();
				mPageChangeMsg.what = MESSAGE_PAGE_CHANGE;
				PageChangeHandler.sendMessage(mPageChangeMsg);
				
			}
		}else if(buttonIndex == Common.BUTTON_PLAY_PAUSE){
			// Play and pause act on the page actually shown, found through currentViewPosition.
			Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentViewPosition);
			if(fragment instanceof MusicPlayerFragment){
				try {
					// A stopped player is left as it is.
					if(mIApodMusicService.getMusicPlayerStatus() == MusicUtils.STATUS_PLAY){
						mIApodMusicService.pause();
						((MusicPlayerFragment) fragment).sendEventSeekBar(MusicPlayerFragment.SEEK_EVENT_BUTTON_PAUSE);
						setStatusNotibar(false);
					}else if(mIApodMusicService.getMusicPlayerStatus() == MusicUtils.STATUS_PAUSE){
						mIApodMusicService.play();
						((MusicPlayerFragment) fragment).sendEventSeekBar(MusicPlayerFragment.SEEK_EVENT_BUTTON_PLAY);
						setStatusNotibar(true);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
			}
		}else if(buttonIndex == Common.BUTTON_LEFT){
			
			Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentViewPosition);
			if(fragment instanceof MusicPlayerFragment){
				try {
					// play follows onPrev, so the new track starts even when the player was
					// paused. The fragment then resets its progress, reloads the track details and
					// restarts its seek-bar updates.
					mIApodMusicService.onPrev();
					mIApodMusicService.play();
					((MusicPlayerFragment) fragment).initCurrentProgress();
					((MusicPlayerFragment) fragment).settingMusicInformation();
					((MusicPlayerFragment) fragment).sendEventSeekBar(MusicPlayerFragment.SEEK_EVENT_INIT);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
			}
			
		}else if(buttonIndex == Common.BUTTON_RIGHT){
			
			Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentViewPosition);
			if(fragment instanceof MusicPlayerFragment){
				try {
					// This mirrors the left-button case with onNext.
					mIApodMusicService.onNext();
					mIApodMusicService.play();
					((MusicPlayerFragment) fragment).initCurrentProgress();
					((MusicPlayerFragment) fragment).settingMusicInformation();
					((MusicPlayerFragment) fragment).sendEventSeekBar(MusicPlayerFragment.SEEK_EVENT_INIT);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
	
	/**
	 * Records the sub mode in use when the song list was last set up, so that opening the player
	 * afterwards can choose the list mode. It stays -1 until a song list has been shown, and then
	 * no list mode case matches.
	 */
	private int currentPlayMode = -1;
	private void startNextStep(){
		
		if(ControlSequence.isNextModeAvailable(currentFragmentIndex)){
			
			// The category chosen on the main screen is applied only when leaving it. The choice
			// goes to ControlSequence and to the page flags before the next step is computed.
			if(currentFragmentIndex == Common.MODE_MAIN){
				ControlSequence.setListSubType(mMainListIndex);
				settingViewPagerListByIndex();
			}
			
			// If the service is not connected yet or no song plays, Now Playing shows a message
			// and stops here without changing the screen.
			if(mMainListIndex == Common.TYPE_NOW_PLAYING){
				try {
					// The null test comes first, so an unconnected service shows the message
					// without a remote call. If the remote call or the string lookup throws, the
					// exception is only printed and the step still advances.
					if(mIApodMusicService == null || mIApodMusicService.getMusicPlayerStatus() != MusicUtils.STATUS_PLAY){
						Toast.makeText(this, getResources().getString(R.string.message_empty_now_playing), Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}


			// The new step is applied before prePageChangeSetting, which reads the page at this
			// index.
			currentFragmentIndex = ControlSequence.NextMode(currentFragmentIndex);
			Log.i("NEXT_MODE", " startNextStep  : "+Common.CURRENT_SUB_MODE +
					", currentFragmentIndex : "+ currentFragmentIndex+", mMainIndex : "+mMainListIndex);
			prePageChangeSetting();
			
			Message mPageChangeMsg = Message.obtain();
			mPageChangeMsg.what = MESSAGE_PAGE_CHANGE;
			PageChangeHandler.sendMessage(mPageChangeMsg);
			
		}
			
	}
	
	private void prePageChangeSetting(){
		
		// This is the destination page, taken by logical step rather than by pager position.
		Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentFragmentIndex);
		
		try{
			// A failure here is swallowed and leaves the field null.
			if(mFileMusicInformation == null){
				mFileMusicInformation = MusicUtils.getCurrentMusicInfo();
			}
		}catch(Exception e) {
			
		}
		
		if(fragment instanceof MainListFragment){
		}else if(fragment instanceof SongListFragment){
			
			currentPlayMode = Common.CURRENT_SUB_MODE;
			
			// Each case reads the row picked on the sub list, stores it in mFileMusicInformation
			// and tells the song list what to load. For example, if row 2 was selected on the
			// artist list, the artist id of Common.artistMusicInformationList.get(2) is used.
			switch (Common.CURRENT_SUB_MODE) {
			case Common.MAIN_INDEX_SONG:
				((SongListFragment) fragment).setSongListType(Common.TYPE_SONG, -1);

				break;
			case Common.MAIN_INDEX_ARTIST:
				mFileMusicInformation.setCurrentArtistID(Common.artistMusicInformationList.get(mSubListIndex).getmArtistId());
				((SongListFragment) fragment).setSongListType(Common.TYPE_ARTIST, 
						Common.artistMusicInformationList.get(mSubListIndex).getmArtistId());
				break;
			case Common.MAIN_INDEX_ALBUM:	
				
				// For albums, the value passed as the id comes from getmAlbumArtId.
				mFileMusicInformation.setCurrentAlbumID(Common.albumMusicInformationList.get(mSubListIndex).getmAlbumArtId());

				((SongListFragment) fragment).setSongListType(Common.TYPE_ALBUM,
						Common.albumMusicInformationList.get(mSubListIndex).getmAlbumArtId());
				break;
			case Common.MAIN_INDEX_FOLDER:

				// Folders are identified by name, not by an id.
				mFileMusicInformation.setCurrentFolderName(Common.forderNameList.get(mSubListIndex));

				((SongListFragment) fragment).setSongListType(Common.TYPE_FORDER, 
						Common.forderNameList.get(mSubListIndex));
				
				break;
			}
		}else if(fragment instanceof MusicPlayerFragment){
			
			// Now Playing only attaches the running service. Any other path first sets the list
			// mode and then starts playback of Common.songMusicInformationList at the song row
			// selected by the user.
			if(mMainListIndex == Common.TYPE_NOW_PLAYING){
				((MusicPlayerFragment) fragment).setNowPlaying(mIApodMusicService);
				setStatusNotibar(IS_PLAYING);
			}else{
				// Other sub modes leave the list mode as it was.
				switch (currentPlayMode) {
				case Common.MAIN_INDEX_SONG:
					mFileMusicInformation.setCurrentListMode(MusicUtils.MODE_DEFAULT_LIST);
					break;
				case Common.MAIN_INDEX_ARTIST:
					mFileMusicInformation.setCurrentListMode(MusicUtils.MODE_ARTIST_LIST);
					break;
				case Common.MAIN_INDEX_ALBUM:		
					mFileMusicInformation.setCurrentListMode(MusicUtils.MODE_ALBUM_LIST);
					break;
				case Common.MAIN_INDEX_FOLDER:
					mFileMusicInformation.setCurrentListMode(MusicUtils.MODE_FOLDER_LIST);
					break;
				}

				((MusicPlayerFragment) fragment).setMusicListAndPosition(mIApodMusicService, Common.songMusicInformationList, mSongListIndex);
				setStatusNotibar(IS_PLAYING);
			}
			
		}else if(fragment instanceof SubListFragment){
			((SubListFragment) fragment).setCurrentType(mMainListIndex);
		}
	}
	
	private void createMusicService(){
		Log.i("MusicPlayer", "createMusicService");
		mServiceIntent = new Intent (this,MusicPlayerService.class);
        // Binding gives the activity its interface. startService keeps the service running after
        // onPause unbinds it, so playback can go on.
        bindService(mServiceIntent, mMusicConnection, BIND_AUTO_CREATE);
        startService(mServiceIntent);

		// These four actions come from the service or from notifications and are handled in
		// mMusicServiceReceiver.
		mMusicIntentFilter = new IntentFilter();
		mMusicIntentFilter.addAction(Common.BROAD_CASE_MUSIC_TRACK_ENDED);
		mMusicIntentFilter.addAction(Common.HEADSET_OFF);
		mMusicIntentFilter.addAction(Common.NOTIFICATION_PAUSE);
		mMusicIntentFilter.addAction(Common.NOFITICATION_NEXT);
		registerReceiver(mMusicServiceReceiver, mMusicIntentFilter);
		
	}
	
	private void destroyMusicService(){
		Log.i("MusicPlayer", "destroyMusicService");
		// isCreate is reset here, and this must pair with createMusicService, because
		// unregistering a receiver that is not registered throws.
		this.isCreate = false;
        unbindService(mMusicConnection);
		unregisterReceiver(mMusicServiceReceiver);
	}
	
	BroadcastReceiver mMusicServiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("MusicPlayer", "OnReceive intent.getAction() : "+intent.getAction());
			// Track end and a skip from outside refresh the player; a pause from outside stops its timer.
			Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentViewPosition);
			// Each of the four actions acts only while the player page is shown; otherwise the
			// broadcast is ignored.
			if(intent.getAction().equals(Common.BROAD_CASE_MUSIC_TRACK_ENDED)
					|| intent.getAction().equals(Common.NOFITICATION_NEXT)){
				if(fragment instanceof MusicPlayerFragment){
					((MusicPlayerFragment) fragment).initCurrentProgress();
					((MusicPlayerFragment) fragment).settingMusicInformation();
					((MusicPlayerFragment) fragment).sendEventSeekBar(MusicPlayerFragment.SEEK_EVENT_INIT);
				}
			}else if(intent.getAction().equals(Common.HEADSET_OFF)){
				if(fragment instanceof MusicPlayerFragment){
					((MusicPlayerFragment) fragment).sendEventSeekBar(MusicPlayerFragment.SEEK_EVENT_HEADSET_OFF);
					setStatusNotibar(false);
				}
			}else if(intent.getAction().equals(Common.NOTIFICATION_PAUSE)){
				if(fragment instanceof MusicPlayerFragment){
					((MusicPlayerFragment) fragment).sendEventSeekBar(MusicPlayerFragment.SEEK_EVENT_NOTIFICATION_PAUSE);
					setStatusNotibar(false);
				}
			}
			
		}
	};
	
	/**
	 * With isPlaying true, the service must be connected, because the icon is read from its
	 * current mode.
	 */
	private void setStatusNotibar(boolean isPlaying){

		if(isPlaying){
			vNotibarText.setText(getResources().getString(R.string.play_title));
			vNotibarIcon.setVisibility(View.VISIBLE);
			try {
				setStatusNotiPlayIcon(mIApodMusicService.getCurrentMode());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			vNotibarText.setText(getResources().getString(R.string.default_title));
			vNotibarIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only the three play modes have an icon; any other mode keeps the previous image.
	 */
	private void setStatusNotiPlayIcon(int mode){
		switch (mode) {
		case MusicUtils.AUTO_PLAY:
			vNotibarIcon.setImageDrawable(getResources().getDrawable(R.drawable.normal_repeat));
			break;
		case MusicUtils.SUFFLE_PLAY:
			vNotibarIcon.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_play));
			break;
		case MusicUtils.REPEAT_PLAY:
			vNotibarIcon.setImageDrawable(getResources().getDrawable(R.drawable.forever_repeat));
			break;
		}
	}

	/*
	 * 음악 서비스 연결: Activity -> 음악 서비스로 명령어 요청
	 */
	
	ServiceConnection mMusicConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("MusicPlayer", "onServiceConnected");
			// startNextStep tests this reference for null before using it.
			mIApodMusicService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("MusicPlayer", "onServiceConnected");
			// asInterface wraps the binder so service calls can be made directly. The status bar
			// then shows the service's current play state.
			mIApodMusicService = IApodMusicService.Stub.asInterface(service);
			try {

				setStatusNotibar(mIApodMusicService.getMusicPlayerStatus() == MusicUtils.STATUS_PLAY);
				// When paused while the player page is current, the activity restarts
				// itself with a new instance.
				if(mIApodMusicService.getMusicPlayerStatus() == MusicUtils.STATUS_PAUSE){
					
					// A restarted instance begins again at Common.MODE_MAIN, with a freshly built
					// pager.
					Fragment fragment = mDynamicFragmentPagerAdapter.getEnabledScreens().get(currentFragmentIndex);
					if(fragment instanceof MusicPlayerFragment){
						BaseControlActivity.this.finish();
						Intent mIntent = new Intent(BaseControlActivity.this, BaseControlActivity.class);
						startActivity(mIntent);
					}
				}
				
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	
	/*
	 *  액티비티 페이지가 여러개의 프래그먼트로 분할 되어있기때문에
	 *  각 리스트의 선택 위치를 하나의 인스턴스에서 받기위함
	 */
	public interface OnReciveActivityListener{
		void onPosition_MainList(int position);
		void onPosition_SubList(int position);
		void onPosition_SongList(int position);
		void onPosition_UserList(int position);
	}
	/**
	 * Each callback only stores the position. The stored values are read when the select button
	 * advances: mMainListIndex in startNextStep, and mSubListIndex and mSongListIndex in
	 * prePageChangeSetting.
	 */
	public OnReciveActivityListener mOnReciveActivityListener = new OnReciveActivityListener() {
		
		@Override
		public void onPosition_MainList(int position) {
			mMainListIndex = position;
		}

		@Override
		public void onPosition_SubList(int position) {
			mSubListIndex = position;
			
		}
		@Override
		public void onPosition_SongList(int position) {
			mSongListIndex = position;
		}
		@Override
		public void onPosition_UserList(int position) {
			mUserListIndex = position;
			
		}
	};
	
	public class DynamicFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Every page stays in screens in its original order and is never removed. flags holds one
		 * enabled flag per page at the same index, and hiding a page only clears its flag.
		 */
		public final ArrayList<Fragment> screens = new ArrayList<Fragment>();
		private Context context;
		
		public DynamicFragmentPagerAdapter(FragmentManager fm, Context context,List<Fragment> mFragmentList){
			super(fm);
			this.context = context;
			for (Fragment screen : mFragmentList) {
				addScreen(screen, null);
			}
			notifyDataSetChanged();
			
			// Only the first page gets the listener here. Other pages receive it in
			// onPageSelected.
			Fragment fragment_temp = getEnabledScreens().get(0);
			if(fragment_temp instanceof MainListFragment){
				
				//다이얼뷰 페이지가 변경되었을때 현재 이벤트를 받을 이벤트 클래스를 결정 하는 펑션입니다.
				((MainListFragment) fragment_temp).setOnReciveActivityListener(mOnReciveActivityListener);
			}
		}
		
		/**
		 * Pages are added in the order of the map's key set, so the page order depends on the Map
		 * type passed in.
		 */
		public DynamicFragmentPagerAdapter(FragmentManager fm, Context context,Map<Fragment, Bundle> screens) {
			super(fm);
			this.context = context;
			for (Fragment screen : screens.keySet()) {
				addScreen(screen, screens.get(screen));
			}

			notifyDataSetChanged();
		}
		
		private void addScreen(Fragment screen, Bundle args) {
			// Fragment.instantiate builds a new fragment from the class name with args, and each
			// flag starts true, so all pages are enabled at first. flags is usable here because
			// field initializers run before the constructor body that calls this.
			screens.add(Fragment.instantiate(context, screen.getClass().getName(), args));
//			화면마다 Flag를 붙이고 화면 변경시는 해당 Flag만 제어하도록함.
			flags.add(new AtomicBoolean(true));
		}

	    public boolean isEnabled(int position) {
	        return flags.get(position).get();
	    }

	    public void setEnabled(int position, boolean enabled) {
	    	
	    	AtomicBoolean flag = flags.get(position);
	        // notifyDataSetChanged runs only when the flag really changes, so repeated calls with
	        // the same value do not rebuild the pages.
	        if (flag.get() != enabled) {
	            flag.set(enabled);
	            notifyDataSetChanged();
	        }
	    }
	    
	    public void eventCurrentDialTick(int clockDirection){
	    	
			Log.i("TEST_TICK", "eventCurrentDialTick : "+clockDirection+", currentViewPosition : "+currentViewPosition);
	    	((DialTickInterface)getEnabledScreens().get(currentViewPosition)).onTick(clockDirection);
	    	
	    }
	    
	    public void initListIndexLocation(){
	    	((DialTickInterface)getEnabledScreens().get(currentViewPosition)).initSettingIndexTop();
	    }
	    
	    public DialTickInterface getCurrentFragment(){
	    	return ((DialTickInterface)getEnabledScreens().get(currentViewPosition));
	    }
	    
	    private List<AtomicBoolean> flags = new ArrayList<AtomicBoolean>();
		
		@Override
		public int getCount() {
			// The count is the number of enabled flags. For example, with 8 pages and 3 disabled,
			// the pager has 5 pages.
			int n = 0;
			for (AtomicBoolean flag : flags) {
	            if (flag.get()) {
	                n++;
	            }
	        }
			return n;
		}

		@Override
		public Fragment getItem(int position) {
			Log.i("Dinamic_Fragment", "getItem position : "+position);
			// position here is already an index into screens, because instantiateItem translates
			// it before calling the superclass, which calls getItem.
			return screens.get(position);
		}

		@Override
	    public int getItemPosition(Object object) {
	        // POSITION_NONE makes the pager drop and rebuild every page on each data change, so
	        // pages that moved when flags changed are shown in their new places.
	        return POSITION_NONE;
	    }

	    @Override
	    public void notifyDataSetChanged() {
	        try {
	            // Exceptions from the superclass are logged with an empty tag and not thrown to
	            // the caller, including the calls made from the constructors.
	            super.notifyDataSetChanged();
	        } catch (Exception e) {
	            Log.w("", e);
	        }
	    }
	 
		private List<Fragment> getEnabledScreens() {
	        // A new list is built on each call. Position i in it is the i-th enabled page, and
	        // this is the position the pager and currentViewPosition use.
	        List<Fragment> res = new ArrayList<Fragment>();
	        for (int n = 0; n < screens.size(); n++) {
	            if (flags.get(n).get()) {
	                res.add(screens.get(n));
	            }
	        }
	        return res;
	    }
	    
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	    	Log.i("Dinamic_Fragment", "instantiateItem position : "+position);
	        Fragment fragment = getEnabledScreens().get(position);
	        // The pager position is mapped back to the page's index in screens. For example, with
	        // flags true, false, true, pager position 1 becomes index 2. Since
	        // FragmentPagerAdapter tags each fragment by this index, a page keeps its tag when
	        // others are hidden.
	        int internalPosition = screens.indexOf(fragment);
	        Log.i("Dinamic_Fragment", "instantiateItem internalPosition : "+internalPosition);
	        return super.instantiateItem(container, internalPosition);
	    }
	}
}
