/*
 * Shows a fixed five-entry main menu whose highlighted row is moved by dial ticks rather than by
 * touch. onAttach stores the context, then onCreateView inflates the layout, disables the ListView
 * and calls init, which builds the menu strings and the adapter. Each onTick asks the adapter to
 * step the shared currentLocationIndex, which getView reads back to draw the highlight, and then
 * reports the new index to the listener set through setOnReciveActivityListener. onTick
 * dereferences that listener, so it must be set before the first tick.
 */
package com.galbetra.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;

public class MainListFragment extends Fragment implements DialTickInterface{
	
	private Context mContext;
	
	public static final int STEP_NOW_PLAYING = 0;
	public static final int STEP_SONG = 1;
	public static final int STEP_ALBUM = 2;
	public static final int STEP_ARTIST = 3;
	public static final int STEP_FOLDER = 4;
	
	private ListView mainListView;
	
	private ApodMainListAdapter mApodMainListAdapter;
	
	private ArrayList<String> mainMenuList;
	
	private Font mFont;
	private BaseControlActivity.OnReciveActivityListener mOnReciveActivityListener = null;
	
	public static MainListFragment getInstance(){
		return new MainListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_list, container, false);
		mainListView = (ListView)v.findViewById(R.id.main_list_listview);
		// The list is disabled so it does not react to taps; the highlight moves only through
		// onTick and initSettingIndexTop.
		mainListView.setEnabled(false);
		init();
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void init(){
		mFont = Font.getInstance(mContext);
		mainMenuList = new ArrayList<String>();
		// The order of these entries is the index order reported to the listener: 0 now playing, 1
		// song, 2 artist, 3 album, 4 folder.
		mainMenuList.add(Common.MENU_NOW_PLAYING);
		mainMenuList.add(Common.MENU_SONG);
		mainMenuList.add(Common.MENU_ARTIST);
		mainMenuList.add(Common.MENU_ALBUM);
		mainMenuList.add(Common.MENU_FOLDER);
		
		mApodMainListAdapter = new ApodMainListAdapter(mainMenuList);
		mainListView.setAdapter(mApodMainListAdapter);
		
		// The sound pool is prepared here so that setChangeLocationIndex can play the wheel sound
		// on later ticks.
		WheelSound.initSoundPool(mContext);
	}
	
	public class ApodMainListAdapter extends BaseAdapter{
		private ArrayList<String> mMainList = new ArrayList<String>();
		
		public ApodMainListAdapter(ArrayList<String> mainList) {
			this.mMainList = mainList;
		}
		
		/**
		 * Any positive argument moves to the next index, and zero or a negative argument moves to
		 * the previous one; the result is clamped to 0..size-1. The sound plays only when the step
		 * lands inside that range. With five rows, a step up from 4 gives 5, which is clamped back
		 * to 4 with no sound, and a step down from 0 gives -1, which is clamped to 0.
		 * notifyDataSetInvalidated then redraws every row, so both the old and the new highlight
		 * update.
		 */
		public void setChangeLocationIndex(int position){
			if(position > 0){
				currentLocationIndex++;
			} else {
				currentLocationIndex--;
			}
			
			if(currentLocationIndex > mMainList.size() - 1){
				currentLocationIndex = mMainList.size() - 1;
			} else 
			if(currentLocationIndex < 0){
				currentLocationIndex = 0;
			} else {
				WheelSound.playSound();
			}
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
			// Row views are recycled, so both branches below set visibility, text and colour;
			// otherwise a reused row could keep another row's highlight.
			View view = convertView;
			ViewHolder holder;
			if(convertView == null)
			{
				view = View.inflate(mContext, R.layout.list_view_item, null);

				holder = new ViewHolder(view);

				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			
			if(currentLocationIndex == position){
				holder.getBackgroundView().setVisibility(View.VISIBLE);
				holder.getPointerView().setVisibility(View.VISIBLE);
				holder.getTitleTextView().setText(mMainList.get(position));
				holder.getTitleTextView().setTextColor(Color.WHITE);
			} else {
				holder.getBackgroundView().setVisibility(View.GONE);
				holder.getPointerView().setVisibility(View.GONE);
				holder.getTitleTextView().setText(mMainList.get(position));
				holder.getTitleTextView().setTextColor(Color.BLACK);
			}
			
			return view;
		}
	}

	/**
	 * Caches one row's child views, looking each one up only on first use; the title typeface is
	 * applied during that first lookup, so it is set once per row view.
	 */
	class ViewHolder{
		private View base = null;
		private ImageView backgroundView = null;
		private TextView titleTextView = null;
		private ImageView pointerView = null;
		
		public ViewHolder(View v){
			base = v;
		}
		
		public ImageView getBackgroundView(){
			if(backgroundView == null){
				backgroundView = (ImageView)base.findViewById(R.id.item_background);
			}
			return backgroundView;
		}

		public TextView getTitleTextView(){
			if(titleTextView == null){
				titleTextView = (TextView)base.findViewById(R.id.item_title);
				titleTextView.setTypeface(mFont.getTfInterpark_bold());
			}
			return titleTextView;
		}
		
		public ImageView getPointerView(){
			if(pointerView == null){
				pointerView = (ImageView)base.findViewById(R.id.item_pointer);
			}
			return pointerView;
		}
	}
	
	private int currentTestTick = 0;
	/**
	 * Index of the highlighted row, shared by the adapter's stepping and drawing and by onTick; it
	 * starts at 0, the first menu entry.
	 */
	int currentLocationIndex = 0;

	@Override
	public void onTick(int clockDirection) {
		Log.i("TEST_TICK", "1111 onTick : " + clockDirection);
		if(clockDirection == Common.ANTI_CLOCK_WISE){
			mApodMainListAdapter.setChangeLocationIndex(clockDirection);
			mOnReciveActivityListener.onPosition_MainList(currentLocationIndex);
		} else if(clockDirection == Common.CLOCK_WISE){
			mApodMainListAdapter.setChangeLocationIndex(clockDirection);
			mOnReciveActivityListener.onPosition_MainList(currentLocationIndex);
		}
	}

	@Override
	public void initSettingIndexTop() {
		// Returns the highlight to the first row without playing the sound and without notifying
		// the listener.
		currentLocationIndex = 0;
		mApodMainListAdapter.notifyDataSetInvalidated();
	}

	public void setOnReciveActivityListener(BaseControlActivity.OnReciveActivityListener mTempOnPositionSelectListener) {
		this.mOnReciveActivityListener = mTempOnPositionSelectListener;
	}
}
