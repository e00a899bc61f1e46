/*
 * Shows songs from Common.songMusicInformationList in a disabled ListView, where the highlighted
 * row moves with dial ticks instead of touch. setSongListType loads the shared list for an artist,
 * album, folder or every song, then setMusicList puts a new adapter over it. onTick has the
 * adapter step and clamp currentLocationIndex, reports the new index to the listener and scrolls
 * so the highlight sits on a screen row between 0 and 7. The inner adapter reads
 * currentLocationIndex in getView to paint the one selected row, so fragment and adapter share
 * that field; mContext comes from onAttach, which runs before onCreateView.
 */
package com.galbetra.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetra.common.Common;
import com.galbetra.common.Font;
import com.galbetra.common.WheelSound;
import com.galbetra.main.BaseControlActivity;
import com.galbetra.main.R;
import com.galbetra.model.DialTickInterface;
import com.galbetra.model.MusicInformationObject;
import com.galbetra.util.DisplayUtils;
import com.galbetra.util.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 *MP3 곡 리스트를 담당한다. 
 */
public class SongListFragment extends Fragment implements DialTickInterface{
	//아이템간 높이
	private static final int LIST_ITEM_HEIGHT = 45;
	//총 노출되는 아이템 맥스 인덱스
	private static final int LIST_ITEM_MAX_INDEX = 7;
	
	//리스트 뷰
	private ListView mSongListView;
	
	//컨텍스트
	private Context mContext;
	
	//송리스트 아답터
	private SongListAdapter mSongListAdapter;
	
	//폰트
	private Font mFont;
	
	//테스트용
	private int currentTestTick = 0;
	
	//현재 리스트 
	int currentLocationIndex = 0;
	
	/**
	 * Builds a new fragment on every call; nothing is cached.
	 */
	public static SongListFragment getInstance() {
		return new SongListFragment();
	}
	
	//Inflater
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_song_list, container, false);
		mSongListView = (ListView) v.findViewById(R.id.song_list_listview);
		// A disabled ListView does not react to touch, so the highlighted row changes only through
		// onTick.
		mSongListView.setEnabled(false);
		
		// Runs here because onAttach has already set mContext, which Font and WheelSound both
		// need.
		init();
		Log.i("PAGE_SCROLL", "SongListFragment onCreateView");
		return v;
	}
	
	
	//Attach
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i("SongListFragment", "onAttach");
		// Kept for the font, the tick sound, MusicUtils queries and inflating rows.
		mContext = activity;
	}
	
	//Create
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("SongListFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}

	//destroy
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	//Destroyview
	@Override
	public void onDestroyView() {
		Log.i("SongListFragment", "onDestroyView");
		super.onDestroyView();
	}

	//pause
	@Override
	public void onPause() {
		Log.i("SongListFragment", "onPause");
		super.onPause();
	}
	
	//Resume
	@Override
	public void onResume() {
		Log.i("SongListFragment", "onResume");
		super.onResume();
	}

	//start
	@Override
	public void onStart() {
		Log.i("SongListFragment", "onStart");
		super.onStart();
	}
	
	//stop
	@Override
	public void onStop() {
		Log.i("SongListFragment", "onStop");
		super.onStop();
	}


	/**
	 * Loads the font used for row titles and prepares the sound that the adapter plays on each
	 * step.
	 */
	private void init() {
		mFont = Font.getInstance(mContext);
		WheelSound.initSoundPool(mContext);
	}
	
	
	public void setMusicList() {
		displaySongList();
	}
	
	
	private void displaySongList() {
		// The adapter keeps this same list reference, so if Common.songMusicInformationList is
		// later assigned a new list, the view does not change until this runs again.
		mSongListAdapter = new SongListAdapter(Common.songMusicInformationList);
		mSongListView.setAdapter(mSongListAdapter);
	}


	
	
	/**
	 * 처음으로 선택값으로 바꾸자
	 */
	public void initSongListIndex() {
		try {
			// Only the selected item is reset, not selectionIndexValue, so the next scroll uses
			// the last screen row; before any list is shown the adapter is null and the catch
			// swallows the exception.
			currentLocationIndex = 0;
			mSongListAdapter.notifyDataSetInvalidated();
		} catch(NullPointerException e) {
			
		}
	}
	
	private int currentLoadingType = 0;
	//타입별 곡 리스트 로딩
	public void setSongListType(int type, Object ID) {
		
		// ID must be a Long for artists and albums and a String for a folder, or the cast throws
		// ClassCastException; any other type loads the full list and ignores ID.
		currentLoadingType = type;
		
		Log.i("PAGE_SCROLL", "setSongListType : " + type + ", id : " + ID);
		switch(type) {
		// Each case assigns a new list to Common.songMusicInformationList, so any other holder of
		// the old reference keeps the old songs.
		case Common.TYPE_ARTIST:
			Common.songMusicInformationList = MusicUtils.getMp3Datas(mContext, MusicUtils.MODE_ARTIST_LIST, (Long)ID);
			break;
		case Common.TYPE_ALBUM:
			Common.songMusicInformationList = MusicUtils.getMp3Datas(mContext, MusicUtils.MODE_ALBUM_LIST, (Long)ID);
			// Only an album is sorted by track number; the other types keep the order MusicUtils
			// returns.
			initTrackList();
			break;
		case Common.TYPE_FORDER:
			Common.songMusicInformationList = MusicUtils.getMp3FolderDatas(mContext, (String)ID);
			break;
			default:
			Common.songMusicInformationList = MusicUtils.getMp3Datas(mContext);
			break;
		}
		
		// The adapter is replaced, but currentLocationIndex keeps its old value; initSongListIndex
		// or initSettingIndexTop reset it.
		setMusicList();
	}
	
	
	
	/**
	 * 트랙리스트
	 */
	private void initTrackList() {
		//트랙 번호순 정렬
		for(int i = 0; i < Common.songMusicInformationList.size(); i++) {
			// This loop only logs the track number that MusicUtils looks up; the sort uses the
			// value already stored on each object.
			Log.i("SongList", "Music ID : " + Common.songMusicInformationList.get(i).getmMusicId() + ", Track Num : " + MusicUtils.getTrackNumberFromMusicID(mContext, Common.songMusicInformationList.get(i).getmMusicId()));
		}
		
		// Sorts the shared list in place, and because Collections.sort is stable, songs with equal
		// track numbers keep the order MusicUtils gave.
		Collections.sort(Common.songMusicInformationList, trackComparator);
		
		for(int i = 0; i < Common.songMusicInformationList.size(); i++) {
			Log.i("SongList", "2 Music ID : " + Common.songMusicInformationList.get(i).getmMusicId() + ", Track ID : " + Common.songMusicInformationList.get(i).getmTrackNumber());
		}
	}
	
	//트랙 정렬 기능
	private Comparator<MusicInformationObject> trackComparator = new Comparator<MusicInformationObject>() {
        @Override
        public int compare(MusicInformationObject lhs, MusicInformationObject rhs) {
            // Ascending by track number, using comparisons rather than subtraction: tracks 3 and 7
            // give -1, 7 and 3 give 1, and equal numbers give 0.
            return lhs.getmTrackNumber() < rhs.getmTrackNumber() ? -1 : (lhs.getmTrackNumber() > rhs.getmTrackNumber()) ? 1 : 0;
        }
    };
	
	
	/**
	 * 노브 틱 이벤트 처리
	 */
	
	@Override
	public void onTick(int clockDirection) {
		
		Log.i("TEST_TICK", "3333 onTick : " + clockDirection);
		if(clockDirection == Common.CLOCK_WISE || clockDirection == Common.ANTI_CLOCK_WISE) {
			// The adapter moves and clamps currentLocationIndex first, so the listener on the next
			// line receives the new index.
			mSongListAdapter.setChangeLocationIndex(clockDirection);
			mOnReciveActivityListener.onPosition_SongList(currentLocationIndex);
			if(clockDirection == Common.CLOCK_WISE) {
				// selectionIndexValue is the highlight's row on screen, separate from the list
				// index: at screen row 6 and item 10, a clockwise tick gives row 7 and item 11,
				// and the next one keeps row 7 with item 12, so the list scrolls under a fixed
				// highlight.
				selectionIndexValue++;
			} else {
				selectionIndexValue--;
			}
			
			if(selectionIndexValue >= LIST_ITEM_MAX_INDEX) {
				selectionIndexValue = LIST_ITEM_MAX_INDEX;
			} else if(selectionIndexValue <= 0) {
				selectionIndexValue = 0;
			}
			
			// The offset is row times 45, passed through DisplayUtils.PixelFromDP; for row 3 that
			// is 135 before conversion.
			mSongListView.setSelectionFromTop(currentLocationIndex, DisplayUtils.PixelFromDP(mContext, selectionIndexValue*LIST_ITEM_HEIGHT));
		}
	}
	
	/**
	 * Screen row of the highlight, from 0 to LIST_ITEM_MAX_INDEX, shared by onTick and
	 * initSettingIndexTop.
	 */
	private int selectionIndexValue = 0;
	
	/**
	 * 리스트 아답터
	 *
	 */
	
	class SongListAdapter extends BaseAdapter {
		
		private ArrayList<MusicInformationObject> mMainList = new ArrayList<MusicInformationObject>();
		
		
		public SongListAdapter(ArrayList<MusicInformationObject> mainList) {
			mMainList = mainList;
			Log.i("SongListAdapter", "SongListAdapter size : " + mMainList.size());
		}	
		
		/**
		 * 딜 안움직이는 동안 인덱스가 이동하거나 소리가 나면 안됨
		 * @param position
		 */
		public void setChangeLocationIndex(int position) {
			// Only the sign of position matters: above zero steps forward, zero or below steps
			// back.
			if(position > 0) {
				currentLocationIndex++;
			} else {
				currentLocationIndex--;
			}
			
			// The sound plays only when the step stays inside the list: with 5 songs at index 4, a
			// forward step gives 5, which is pinned back to 4 without sound; with an empty list, a
			// forward step leaves the index at -1.
			if(currentLocationIndex > mMainList.size()-1) {
				currentLocationIndex = mMainList.size() -1;
			} else if(currentLocationIndex < 0) {
				currentLocationIndex = 0;
			} else {
				WheelSound.playSound();
			}
			
			// Invalidating makes the list rebuild its rows, so getView repaints the highlight at
			// the new index.
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return mMainList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMainList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			ViewHolder holder =null;
			// Title and artist are fetched through MusicUtils every time a row is drawn, giving
			// text of the form "Title - Artist".
			String songTitle_Artist = MusicUtils.getTitleFromMusicID(mContext, mMainList.get(position).getmMusicId()) + " - " + MusicUtils.getArtistFromMusicID(mContext, mMainList.get(position).getmMusicId());
			Log.i("SongListAdapter", "getView songTitle_Artist: " + songTitle_Artist + ", position : " + position);
			
			if(convertView == null) {
				view = View.inflate(mContext, R.layout.list_view_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else{
				holder = (ViewHolder) view.getTag();
			}
			
			// Both branches set the text and colour because a recycled row may still carry the
			// other state; the selected row gets opaque white text with background and pointer
			// shown, other rows get opaque black text with both hidden.
			if(currentLocationIndex == position) {
				holder.getBackgroundView().setVisibility(View.VISIBLE);
				holder.getPointerView().setVisibility(View.VISIBLE);
				holder.getTitleTextView().setText(songTitle_Artist);
				holder.getTitleTextView().setTextColor(0xffffffff);
			} else {
				holder.getBackgroundView().setVisibility(View.GONE);
				holder.getPointerView().setVisibility(View.GONE);
				holder.getTitleTextView().setText(songTitle_Artist);
				holder.getTitleTextView().setTextColor(0xff000000);
			}
			
			return view;
		}
	}
	
	
	/**
	 * Each child view is looked up on first use and then cached, so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		
		private View base = null;
		private ImageView backgroundView = null;
		private TextView titleTextView = null;
		private ImageView pointerView = null;
		
		public ViewHolder(View v) {
			base = v;
		}
		
		public ImageView getBackgroundView() {
			if(backgroundView == null) {
				backgroundView = (ImageView) base.findViewById(R.id.item_background);
			}
			return backgroundView;
		}
		
		public TextView getTitleTextView() {
			if(titleTextView == null) {
				titleTextView = (TextView) base.findViewById(R.id.item_title);
				// The typeface is applied once, when the title view is first found, and recycled
				// rows keep it.
				titleTextView.setTypeface(mFont.getTfInterpark_medium());
			}
			return titleTextView;
		}
		
		public ImageView getPointerView() {
			if(pointerView == null) {
				pointerView = (ImageView) base.findViewById(R.id.item_pointer);
			}
			return pointerView;
		}
	}

	
	/**
	 * onTick and initSettingIndexTop call this listener without a null check, so it must be set
	 * before either runs.
	 */
	private BaseControlActivity.OnReciveActivityListener mOnReciveActivityListener;
	
	public void setOnReciveActivityListener(BaseControlActivity.OnReciveActivityListener mTempOnReciveActivityListener) {
		this.mOnReciveActivityListener = mTempOnReciveActivityListener;
	}
	

	@Override
	public void initSettingIndexTop() {
		//이동 모드가 0이면 인덱스 초기화
		if(Common.CURRENT_MOVE_MODE == Common.MOVE_NEXT_MODE) {
			// Only MOVE_NEXT_MODE jumps back to the first song; in any other mode the current
			// index is kept.
			currentLocationIndex = 0;
		}
		try {
			Log.i("List_Update", "songlist initSettingIndexTop");
			mSongListAdapter.notifyDataSetInvalidated();
			mSongListView.setSelectionFromTop(currentLocationIndex, DisplayUtils.PixelFromDP(mContext, selectionIndexValue*LIST_ITEM_HEIGHT));
		} catch(NullPointerException e) {
			
		}
		// Called outside the try, so the listener gets the index even when the adapter or view is
		// still missing.
		mOnReciveActivityListener.onPosition_SongList(currentLocationIndex);
	}
}
