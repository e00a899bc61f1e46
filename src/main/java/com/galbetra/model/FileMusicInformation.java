/*
 * Holds the player's current selection (list mode, album, artist, music ID, play mode, folder) and
 * the user-made playlists, each reached by its position in mUserAddAllList.
 * getCurrentMusicListenList reads the stored selection for the given mode and asks MusicUtils for
 * the matching songs, so the album, artist or folder setter must run before fetching in that mode.
 * Playlist methods index the list directly, so an out-of-range index throws
 * IndexOutOfBoundsException. getUserInfoAllList and getUserListAtIndex return the live lists, so a
 * caller's changes show up here.
 */
package com.galbetra.model;

import android.content.Context;
import android.util.Log;

import com.galbetra.util.MusicUtils;

import java.util.ArrayList;

public class FileMusicInformation {
	/**
	 * Playlists are kept in creation order, and a playlist's index drops by one when
	 * deleteUserListAtIndex removes an earlier one.
	 */
	private ArrayList<UserListInformation> mUserAddAllList = new ArrayList<UserListInformation>();
	/**
	 * The selection fields hold -1 or the empty string until a setter stores a value.
	 */
	private int currentListMode = -1;
	private long currentAlbumID = -1;
	private long currentArtistID = -1;
	private String currentMusicID = "";
	private int currentPlayMode = -1;
	private String currentFolderName = "";
	
	public int getCurrentListMode() {
		return currentListMode;
	}

	public long getCurrentAlbumID() {
		return currentAlbumID;
	}

	public long getCurrentArtistID() {
		return currentArtistID;
	}

	public String getCurrentMusicID() {
		return currentMusicID;
	}

	public int getCurrentPlayMode() {
		return currentPlayMode;
	}

	public String getCurrentFolderName() {
		return currentFolderName;
	}
	
	public ArrayList<MusicInformationObject> getUserListAtIndex(int listIndex){
		return mUserAddAllList.get(listIndex).userAddIDList;
	}
	
	public ArrayList<UserListInformation> getUserInfoAllList(){
		return mUserAddAllList;
	}

	public void setCurrentListMode(int currentListMode) {
		this.currentListMode = currentListMode;
	}

	public void setCurrentAlbumID(long currentAlbumID) {
		this.currentAlbumID = currentAlbumID;
	}

	public void setCurrentArtistID(long currentArtistID) {
		this.currentArtistID = currentArtistID;
	}

	public void setCurrentMusicID(String currentMusicID) {
		this.currentMusicID = currentMusicID;
	}

	public void setCurrentPlayMode(int currentPlayMode) {
		this.currentPlayMode = currentPlayMode;
	}

	public void setCurrentFolderName(String currentFolderName) {
		this.currentFolderName = currentFolderName;
	}
	
	public void setCurrentUserListName(int listIndex, String rename){
		mUserAddAllList.get(listIndex).listName = rename;
	}
	
	public void deleteUserListAtIndex(int listIndex){
		mUserAddAllList.remove(listIndex);
	}
	
	public void deleteUserMusicAtListIndex(int listIndex, String id){
		for(int i = 0; i<mUserAddAllList.get(listIndex).userAddIDList.size(); i++){
			if(mUserAddAllList.get(listIndex).userAddIDList.get(i).getmMusicId().equals(id)){
				mUserAddAllList.get(listIndex).userAddIDList.remove(i);
			}
		}
	}
	
	public void addUserAddListAtIndex(String addListName){
		// The new playlist is appended, so its index is the old size; duplicate names are allowed.
		mUserAddAllList.add(new UserListInformation(addListName));
	}
	
	public boolean addUserMusicAtListIndex(int listIndex, MusicInformationObject currentAddObject){
		boolean isSuccess = true;
		// Each entry's music ID is compared with equals, and any match means nothing is added:
		// adding ID "7" twice returns true, then false.
		for(int i = 0; i<mUserAddAllList.get(listIndex).userAddIDList.size(); i++){
			if(mUserAddAllList.get(listIndex).userAddIDList.get(i).getmMusicId().equals(currentAddObject.getmMusicId())){
				isSuccess = false;
			}
		}
		if(isSuccess){
			mUserAddAllList.get(listIndex).userAddIDList.add(currentAddObject);
		}
		return isSuccess;
	}
	
	/**
	 * MODE_INIT_LIST returns null, and unknown modes fall back to all songs.
	 */
	public ArrayList<MusicInformationObject> getCurrentMusicListenList(Context mContext, int mode){
		ArrayList<MusicInformationObject> mDatasMusicCurrentInformations = null;
		Log.i("TEXT_LOG", "getCurrentMusicListenList listMode : " + mode);
		switch (mode) {
		case MusicUtils.MODE_DEFAULT_LIST:
			mDatasMusicCurrentInformations = MusicUtils.getMp3Datas(mContext);
			break;
		// Artist and album modes pass the stored ID, so that ID must be set before this call.
		case MusicUtils.MODE_ARTIST_LIST:
			mDatasMusicCurrentInformations = MusicUtils.getMp3Datas(mContext, MusicUtils.MODE_ARTIST_LIST, getCurrentArtistID());
			break;
		case MusicUtils.MODE_ALBUM_LIST:
			mDatasMusicCurrentInformations = MusicUtils.getMp3Datas(mContext, MusicUtils.MODE_ALBUM_LIST, getCurrentAlbumID());
			break;
		case MusicUtils.MODE_FOLDER_LIST:
			Log.i("TEXT_LOG", "Folder mode name : " + getCurrentFolderName());
			mDatasMusicCurrentInformations = MusicUtils.getMp3FolderDatas(mContext, getCurrentFolderName());
			break;
		// Leaves the result null, so callers must check before use.
		case MusicUtils.MODE_INIT_LIST:
			break;
		default:
			mDatasMusicCurrentInformations = MusicUtils.getMp3Datas(mContext);
			break;
		}
		return mDatasMusicCurrentInformations;
	}
}
