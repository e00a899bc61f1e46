/*
 * Lists artists, albums or folder names in a disabled ListView, where the highlighted row moves
 * with dial ticks instead of touch. setCurrentType stores the type, reloads the matching shared
 * list in Common through MusicUtils and puts a new adapter over it. onTick has that adapter step
 * and clamp the shared index, reports the index through onPosition_SubList and scrolls so the
 * highlight sits on a screen row between 0 and 7. Each adapter repaints its rows by comparing the
 * row position with currentLocationIndex. setCurrentType uses mSubListView, so it has to run after
 * onCreateView.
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

/**
 * Shows artist, album or folder lists; currentSubType picks which adapter is live, and both
 * adapters write the one shared currentLocationIndex.
 */
public class SubListFragment extends Fragment implements DialTickInterface {
	
	//아이템간 높이
	private static final int LIST_ITEM_HEIGHT = 45;
		//총 노출되는 아이템 맥스 인덱스
	private static final int LIST_ITEM_MAX_INDEX = 7;
	
	//컨텍스트
	private Context mContext;
	//리스트 뷰
	private ListView mSubListView;
	//현재 리스트 인덱스
	private int currentLocationIndex = 0;
	//현재 리스트 타입
	private int currentSubType = -1;
	
	//폰트
	private Font mFont;
	
	//서브 리스트 아답터
	private SubListAdapter mSubListAdapter;
	
	//폴더 리스트 아답터
	private FolderListAdapter mFolderListAdapter;
		
	/**
	 * Builds a new fragment on every call; nothing is cached.
	 */
	public static SubListFragment getInstance() {
		return new SubListFragment();
	}
	
	
	//Inflater
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_sub_list, container, false);
		mSubListView = (ListView) v.findViewById(R.id.sub_list_listview);
		// A disabled ListView does not react to touch, so only onTick moves the highlighted row.
		mSubListView.setEnabled(false);
		// Runs here because onAttach has already set mContext, which Font and WheelSound need.
		init();
		return v;
	}

	//Attach
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	//Create
	@Override
	public void onCreate(Bundle savedInstanceState) {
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
		super.onDestroyView();
	}
	
	/**
	 * Loads the font for row titles and prepares the sound that the adapters play on each step.
	 */
	private void init() {
		mFont = Font.getInstance(mContext);
		WheelSound.initSoundPool(mContext);
	}
	

	

	@Override
	public void onTick(int clockDirection) {
		
		Log.i("TEST_TICK", "4444 onTick : " + clockDirection);
		// A tick with any other direction value is ignored completely: no index change, no
		// listener call and no scroll.
		if(clockDirection == Common.CLOCK_WISE || clockDirection == Common.ANTI_CLOCK_WISE) {
			// Artists and albums share SubListAdapter and folders use FolderListAdapter; for any
			// other type the index is not moved, but the listener and the scroll below still run.
			if(currentSubType == Common.TYPE_ARTIST || currentSubType == Common.TYPE_ALBUM) {
				mSubListAdapter.setChangeLocationIndex(clockDirection);
			} else if(currentSubType == Common.TYPE_FORDER) {
				mFolderListAdapter.setChangeLocationIndex(clockDirection);
			}
			
			// The listener receives the index after the adapter has moved it, and it is called
			// without a null check, so it must already be set.
			mOnReciveActivityListener.onPosition_SubList(currentLocationIndex);
			if(clockDirection == Common.CLOCK_WISE) {
				
				// Tracks the highlight's row on screen, separate from the list index: at row 7
				// further clockwise ticks keep it at 7 while the index grows, so the list scrolls
				// under the highlight.
				selectionIndexValue++;
			} else {
				selectionIndexValue--;
			}
			
			if(selectionIndexValue >= LIST_ITEM_MAX_INDEX) {
				selectionIndexValue = LIST_ITEM_MAX_INDEX;
			} else if(selectionIndexValue <= 0) {
				selectionIndexValue = 0;
			}
			
			// The offset is row times 45, converted by DisplayUtils.PixelFromDP; row 2 gives 90
			// before conversion.
			mSubListView.setSelectionFromTop(currentLocationIndex, DisplayUtils.PixelFromDP(mContext, selectionIndexValue*LIST_ITEM_HEIGHT));
		}
	}
	
	/**
	 * Screen row of the highlight, from 0 to LIST_ITEM_MAX_INDEX; changing the type does not reset
	 * it, so a newly shown list scrolls with the previous offset.
	 */
	private int selectionIndexValue = 0;
	
	//리스트 아답터
		class SubListAdapter extends BaseAdapter {
				
				private ArrayList<MusicInformationObject> mMainList = new ArrayList<MusicInformationObject>();
				
				
				public SubListAdapter(ArrayList<MusicInformationObject> mainList) {
					mMainList = mainList;
					Log.i("SongListAdapter", "SongListAdapter size : " + mMainList.size());
				}	
				
				//리스트 인덱스 변경
				/**
				 * 딜 안움직이는 동안 인덱스가 이동하거나 소리가 나면 안됨
				 * @param position
				 */
				public void setChangeLocationIndex(int position) {
					// Only the sign matters: above zero steps forward, zero or below steps back.
					if(position > 0) {
						currentLocationIndex++;
					} else {
						currentLocationIndex--;
					}
					
					
					// With 3 entries at index 2, a forward step gives 3, which is pinned back to 2
					// without sound; the tick sound plays only for a step that stays inside the
					// list.
					if(currentLocationIndex > mMainList.size()-1) {
						currentLocationIndex = mMainList.size() -1;
					} else if(currentLocationIndex < 0) {
						currentLocationIndex = 0;
					} else {
						WheelSound.playSound();
					}
					
					// Forces a rebuild of every row so getView moves the highlight.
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
					
					// Stays empty when currentSubType is neither album nor artist.
					String textTitle = "";
					View view = convertView;
					ViewHolder holder =null;
					
					// The title is the album or the artist, taken from each entry's music ID; other
					// types leave it empty.
					if(currentSubType == Common.TYPE_ALBUM) {
						textTitle = MusicUtils.getAlbumTitleFromMusicID(mContext, mMainList.get(position).getmMusicId());
					} else if(currentSubType == Common.TYPE_ARTIST) {
						textTitle = MusicUtils.getArtistFromMusicID(mContext, mMainList.get(position).getmMusicId());
					}
					Log.i("SongListAdapter", "getView songTitle_Artist: " + textTitle + ", position : " + position);
					
					if(convertView == null) {
						view = View.inflate(mContext, R.layout.list_view_item, null);
						holder = new ViewHolder(view);
						view.setTag(holder);
					} else{
						holder = (ViewHolder) view.getTag();
					}
					
					// The selected row gets white text with background and pointer shown; other
					// rows get black text with both hidden, set in both branches because views are
					// recycled.
					if(currentLocationIndex == position) {
						holder.getBackgroundView().setVisibility(View.VISIBLE);
						holder.getPointerView().setVisibility(View.VISIBLE);
						holder.getTitleTextView().setText(textTitle);
						holder.getTitleTextView().setTextColor(0xffffffff);
					} else {
						holder.getBackgroundView().setVisibility(View.GONE);
						holder.getPointerView().setVisibility(View.GONE);
						holder.getTitleTextView().setText(textTitle);
						holder.getTitleTextView().setTextColor(0xff000000);
					}
					
					return view;
				}
			}
		
	
	//폴더 리스트 아답터
	class FolderListAdapter extends BaseAdapter {
			
			/**
			 * Folder names are plain strings, shown as they are with no MusicUtils lookup.
			 */
			private ArrayList<String> forderList = new ArrayList<String>();
			
			
			public FolderListAdapter(ArrayList<String> list) {
				this.forderList = list;
			}	
			
			//리스트 인덱스 변경
			/**
			 * 딜 안움직이는 동안 인덱스가 이동하거나 소리가 나면 안됨
			 * @param position
			 */
			public void setChangeLocationIndex(int position) {
				if(position > 0) {
					currentLocationIndex++;
				} else {
					currentLocationIndex--;
				}
				
				
				// Same clamp and sound rule as SubListAdapter, counted against the number of
				// folder names.
				if(currentLocationIndex > forderList.size()-1) {
					currentLocationIndex = forderList.size() -1;
				} else if(currentLocationIndex < 0) {
					currentLocationIndex = 0;
				} else {
					WheelSound.playSound();
				}
				
				notifyDataSetInvalidated();
			}

			@Override
			public int getCount() {
				return forderList.size();
			}

			@Override
			public Object getItem(int position) {
				return forderList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				View view = convertView;
				
				ViewHolder holder = null;
				// The folder name itself is the row title.
				String textTitle = forderList.get(position);
				Log.i("SongListAdapter", "getView songTitle_Artist: " + textTitle + ", position : " + position);
				
				if(convertView == null) {
					view = View.inflate(mContext, R.layout.list_view_item, null);
					holder = new ViewHolder(view);
					view.setTag(holder);
				} else{
					holder = (ViewHolder) view.getTag();
				}
				
				if(currentLocationIndex == position) {
					holder.getBackgroundView().setVisibility(View.VISIBLE);
					holder.getPointerView().setVisibility(View.VISIBLE);
					holder.getTitleTextView().setText(textTitle);
					holder.getTitleTextView().setTextColor(0xffffffff);
				} else {
					holder.getBackgroundView().setVisibility(View.GONE);
					holder.getPointerView().setVisibility(View.GONE);
					holder.getTitleTextView().setText(textTitle);
					holder.getTitleTextView().setTextColor(0xff000000);
				}
				
				return view;
			}
		}
		
		
		/**
		 * Shared by both adapters; each child view is looked up once and then cached.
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
					// mFont is set in init, so rows can only be built after onCreateView has run.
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
		 * onTick and initSettingIndexTop call this listener without a null check, so it must be
		 * set before either runs.
		 */
		private BaseControlActivity.OnReciveActivityListener mOnReciveActivityListener;
		
		public void setOnReciveActivityListener(BaseControlActivity.OnReciveActivityListener mTempOnReciveActivityListener) {
			this.mOnReciveActivityListener = mTempOnReciveActivityListener;
		}
		
	
		@Override
		public void initSettingIndexTop() {
			//이동 모드가 0이면 인덱스 초기화
			if(Common.CURRENT_MOVE_MODE == Common.MOVE_NEXT_MODE) {
				// Only MOVE_NEXT_MODE returns to the first entry; in any other mode the index is
				// kept.
				currentLocationIndex = 0;
			}
			try {
				Log.i("SongListAdapter", "currentSubType: " + currentSubType);
				// Any type other than artist or album, including the initial -1, takes the folder adapter
				// branch; a null adapter there is absorbed by the catch.
				if(currentSubType == Common.TYPE_ARTIST || currentSubType == Common.TYPE_ALBUM) {
					mSubListAdapter.notifyDataSetInvalidated();
				} else {
					mFolderListAdapter.notifyDataSetInvalidated();
				}
				// Scrolls with the saved screen row, which is not reset here.
				mSubListView.setSelectionFromTop(currentLocationIndex, DisplayUtils.PixelFromDP(mContext, selectionIndexValue*LIST_ITEM_HEIGHT));
			} catch(NullPointerException e) {
				
			}
			// Called outside the try, so the index is reported even when the adapter or view is
			// still missing.
			mOnReciveActivityListener.onPosition_SubList(currentLocationIndex);
		}

	/**
	 * Neither currentLocationIndex nor selectionIndexValue is reset here; initSettingIndexTop
	 * resets the index in MOVE_NEXT_MODE.
	 */
	public void setCurrentType(int type) {
		Log.i("SubListFragment", " setCurrentType : " + type);
		this.currentSubType = type;
		initSubTypeList();
	}
	
	
	

	private void initSubTypeList() {
		// Each type refreshes only its own list in Common; for -1 or an unknown type nothing is
		// loaded and displaySongList puts no new adapter on the view.
		if(currentSubType == Common.TYPE_ARTIST) {
			Common.artistMusicInformationList = MusicUtils.getMp3ArtistDatas(mContext);
		} else if(currentSubType == Common.TYPE_ALBUM) {
			Common.albumMusicInformationList = MusicUtils.getMp3AlbumDatas(mContext);
		} else if(currentSubType == Common.TYPE_FORDER) {
			Common.forderNameList = MusicUtils.getMp3FolderName(mContext);
		}
		
		displaySongList();
	}
	
	
	/**
	 * Artist and album both use SubListAdapter and differ only in the list passed; its getView
	 * picks the album or artist title from currentSubType.
	 */
	private void displaySongList() {
		if(currentSubType == Common.TYPE_ARTIST) {
			mSubListAdapter = new SubListAdapter(Common.artistMusicInformationList);
			mSubListView.setAdapter(mSubListAdapter);
		} else if(currentSubType == Common.TYPE_ALBUM) {
			mSubListAdapter = new SubListAdapter(Common.albumMusicInformationList);
			mSubListView.setAdapter(mSubListAdapter);
		} else if(currentSubType == Common.TYPE_FORDER) {
			// A new adapter is made on each call and holds the same list reference as
			// Common.forderNameList.
			mFolderListAdapter = new FolderListAdapter(Common.forderNameList);
			mSubListView.setAdapter(mFolderListAdapter);
		}
	}
}
