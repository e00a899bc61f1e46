/*
 * Reads the device's external audio MediaStore to build song, folder, album and artist lists as
 * MusicInformationObject entries. It also looks up per-song title, album, artist, duration and
 * track by MediaStore id, and decodes album art scaled to a requested size from the art content
 * URI. Per-song lookups go through five static maps keyed by the id string; each map is filled
 * lazily on the first lookup of an id and emptied by clearDisplayInfoListCache. Each list builder
 * that runs a query stores its cursor in the shared static music_cursor, replacing the previous
 * one. Every list builder returns null when its query yields no rows.
 */
package com.galbetra.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.galbetra.common.Common;
import com.galbetra.model.FileMusicInformation;
import com.galbetra.model.MusicInformationObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 음악에 대한 음악 정보 클래스
 */
public class MusicUtils {

	/**
	 * String constants with no behaviour of their own in this class; no method shown here reads
	 * them.
	 */
	public final static String ACTION_NOTIFICATION_NEXT    = "com.musicmaker.musiccommand.noti.next";
	public final static String ACTION_NOTIFICATION_PAUSE   = "com.musicmaker.musiccommand.noti.pause";
	public final static String ACTION_WIDGET_NEXT          = "com.musicmaker.music.musiccommand.next";
	public final static String ACTION_WIDGET_PLAYER_GO     = "com.musicmaker.music.musiccommand.playergo";
	public final static String ACTION_WIDGET_PREV          = "com.musicmaker.music.musiccommand.prev";
	public final static String ACTION_WIDGET_MODE          = "com.musicmaker.music.musiccommand.mode";
	public final static String ACTION_WIDGET_UPDATE        = "com.musicmaker.music.musiccommand.update";
	public final static String ACTION_WIDGET_UPDATE_BIG    = "com.musicmaker.music.musiccommand.update.big";
	public final static String ACTION_WIDGET_TOGGLE_PLAY_PAUSE = "com.musicmaker.music.musiccommand.toggle";
	public final static String ACTION_SERVICE_COMMAND      = "musiccommand";


	//화면 모드 값들 0-디폴트 상태 1-앨범별 리스트 2-가수별 리스트 3-폴더별 리스트 4-사용자 플레이리스트 
	public static final int MODE_INIT_LIST  = -1;
	/**
	 * Of these modes, only MODE_ALBUM_LIST and MODE_ARTIST_LIST change behaviour here, where they
	 * choose the filter column in the typed getMp3Datas overload.
	 */
	public static final int MODE_DEFAULT_LIST = 0;
	public static final int MODE_ALBUM_LIST = 1;
	public static final int MODE_ARTIST_LIST = 2;
	public static final int MODE_FOLDER_LIST = 3;
	public static final int MODE_USER_LIST   = 4;
	
	//재생옵션 기본 : 0,  셔플 : 1, 반복 : 2
	public static final int AUTO_PLAY   = 0;
	public static final int SUFFLE_PLAY = 1;
	public static final int REPEAT_PLAY = 2;
	
	//재생상황 표시 상태 STATUS_PLAY : 0, STATUS_PAUSE : 1, STATUS_STOP : 2
	public static final int STATUS_PLAY  = 0;
	public static final int STATUS_PAUSE = 1;
	public static final int STATUS_STOP  = 2;

	//재생시 재생에 대한 파일 정보
	public static FileMusicInformation staticFileMusicInfo = null;

	//재생곡 정보 캐시
	private final static HashMap<String, String> sDisplayTitle_List = new HashMap<String, String>();
	/**
	 * Each cache maps a MediaStore audio _id string to one display field; duration and track are
	 * kept as decimal strings and parsed back with Integer.valueOf. A cached null value reads the
	 * same as a miss, so an id whose row or column is missing is queried again on every call of
	 * the string getters.
	 */
	private final static HashMap<String, String> sDisplayAlbum_List = new HashMap<String, String>();
	private final static HashMap<String, String> sDisplayArtist_List = new HashMap<String, String>();
	private final static HashMap<String, String> sDisplayDuration_List = new HashMap<String, String>();
	private final static HashMap<String, String> sDisplayTrack_List = new HashMap<String, String>();
	private static int sArtCacheId = -1;
	
	//음악 관련 query cursor
	public static Cursor music_cursor = null;
	
	/**
	 * 현재 재생 곡에 대한 정보를 가져온다.
	 * @return
	 */
	public static FileMusicInformation getCurrentMusicInfo() {
		// The file is loaded at most once while it yields a value: after a non-null load the
		// static field is returned as is, so later changes on disk are not seen until
		// staticFileMusicInfo is set back to null. If the load yields null, the next call tries
		// the file again.
		if ( staticFileMusicInfo == null ) 
		staticFileMusicInfo = FileUtils.loadFile(FileUtils.PATH_ROOT + FileUtils.PATH_SAVE_NAME);
		return staticFileMusicInfo;
	}
	
	/**
	 * 음원 목록을 가져온다.
	 * @param context
	 * @return
	 */
	public static ArrayList<MusicInformationObject> getMp3Datas(Context context) {
		// Stays null unless the query has at least one row; if every row fails the size test the
		// result is an empty list rather than null.
		ArrayList<MusicInformationObject> mTempMusicInformationList = null; 
		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.TRACK };

		// Only rows with IS_MUSIC=1 are taken, ordered by TITLE_KEY, so the list comes out in
		// title-key order; the cursor goes into the shared music_cursor field, replacing whatever
		// an earlier query left there.
		music_cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Audio.Media.IS_MUSIC + "=1", null,
				MediaStore.Audio.Media.TITLE_KEY);
		if (music_cursor.moveToFirst()) {
			mTempMusicInformationList = new ArrayList<MusicInformationObject>();
			// Column indexes are resolved once before the loop. Each MusicInformationObject is
			// built from data path, _id string, album id, artist id, size and track; title,
			// artist, album and duration are projected but not passed to it.
			int n_musicid = music_cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int n_albumid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int n_artistid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			int n_title = music_cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int n_artist = music_cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int n_album = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int n_duration = music_cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int n_size = music_cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
			int n_data = music_cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int n_tracknumber = music_cursor.getColumnIndex(MediaStore.Audio.Media.TRACK);

			do {
				// Files of MINIMUM_FILE_SIZE or smaller are skipped.
				if( music_cursor.getLong(n_size) > Common.MINIMUM_FILE_SIZE ) { // 2m 넘지않는 음악 파일은 제외 
					MusicInformationObject mMusicObject = new MusicInformationObject(music_cursor.getString(n_data), music_cursor.getString(n_musicid), music_cursor.getLong(n_albumid), music_cursor.getLong(n_artistid), music_cursor.getLong(n_size), music_cursor.getInt(n_tracknumber));
					mTempMusicInformationList.add(mMusicObject);
				}
			} while (music_cursor.moveToNext());
		}
		return mTempMusicInformationList;
	}

	/**
	 * 제목을 가져온다.
	 * @param pContext
	 * @param musicID
	 * @return
	 */
    public static String getTitleFromMusicID(Context pContext, String musicID) {
        
        // Cache first: the map is read under its own lock, and on a hit the value is read once
        // more outside the lock and returned.
        String returnTitle;
        
        synchronized(sDisplayTitle_List) {
            returnTitle = sDisplayTitle_List.get(musicID);
            }
        if ( null != returnTitle ) {
                returnTitle = sDisplayTitle_List.get(musicID);
        } else {
	        // On a miss, the single row with _id=? is queried. musicID goes in as a bound argument
	        // rather than being spliced into the SQL text, and only TITLE is read from the
	        // ten-column projection.
	        String[] mCursorCols = new String[] {
	                "audio._id AS _id", // index must be 0
	                MediaStore.Audio.Media.ALBUM_ID, // index must be 1
	                MediaStore.Audio.Media.ARTIST_ID, // index must be 2
	                MediaStore.Audio.Media.TITLE, // index must be 3
	                MediaStore.Audio.Media.ARTIST, // index must be 4
	                MediaStore.Audio.Media.ALBUM, // index must be 5
	                MediaStore.Audio.Media.DURATION, // index must be 6
	                MediaStore.Audio.Media.DATA, // index must be 7
	                MediaStore.Audio.Media.DISPLAY_NAME, // index must be 8
	                MediaStore.Audio.Media.SIZE // index must be 9
	            };
	        Cursor c = pContext.getContentResolver().query(
	                 MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	                 mCursorCols,
                "_id=?" ,
	                 new String[] { musicID }, // selectionArgs
	                 null );
	         // An id with no matching row gives null.
	         boolean found = c.moveToFirst();
	                 int n_title = c.getColumnIndex(MediaStore.Audio.Media.TITLE);
	         returnTitle = found ? c.getString(n_title) : null;
	         // The result, including null for an id with no row, is put in the map after the
	         // cursor is closed; a null entry does not stop the next call from querying again.
	         c.close();
	         // put that into the list
	         sDisplayTitle_List.put(musicID, returnTitle);
           } 
         // Example: the first call for id "42" queries and caches its title, and a second call
         // returns it from the map with no query until clearDisplayInfoListCache runs or
         // setCacheInformation replaces it.
         return returnTitle;
       } 


    /**
     * 음악의 앨범명을 가져온다.
     * @param pContext
     * @param musicID
     * @return
     */
	public static String getAlbumTitleFromMusicID(Context pContext , String musicID) {
	        
	        // Same lookup pattern as getTitleFromMusicID, run against sDisplayAlbum_List and
	        // reading the ALBUM column.
	        String returnTitle;
	        synchronized(sDisplayAlbum_List) {
	        	returnTitle = sDisplayAlbum_List.get(musicID);
	        }
	        
	        if ( null != returnTitle ) {
	        	returnTitle = sDisplayAlbum_List.get(musicID);
	        } else {
	        	
	        String[] mCursorCols = new String[] {
	                "audio._id AS _id", // index must be 0
	                MediaStore.Audio.Media.ALBUM_ID, // index must be 1
	                MediaStore.Audio.Media.ARTIST_ID, // index must be 2
	                MediaStore.Audio.Media.TITLE, // index must be 3
	                MediaStore.Audio.Media.ARTIST, // index must be 4
	                MediaStore.Audio.Media.ALBUM, // index must be 5
	                MediaStore.Audio.Media.DURATION, // index must be 6
	                MediaStore.Audio.Media.DATA, // index must be 7
	                MediaStore.Audio.Media.DISPLAY_NAME, // index must be 8
	                MediaStore.Audio.Media.SIZE // index must be 9
	            };
	        Cursor c = pContext.getContentResolver().query(
	                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	                mCursorCols,
	                "_id=?" ,
	                new String[] { musicID }, // selectionArgs
	                null );
	        // A missing row gives null, which is cached but still counts as a miss on the next
	        // call.
	        boolean found = c.moveToFirst();
	                int n_album = c.getColumnIndex(MediaStore.Audio.Media.ALBUM);
	                 returnTitle = found ? c.getString(n_album) : null;
	                 c.close();
	                 // put that into the list
		        sDisplayAlbum_List.put(musicID, returnTitle);
	      } 
	        return returnTitle;
	       } 

	/**
	 * 아티스트명을 가져온다.
	 * @param pContext
	 * @param musicID
	 * @return
	 */
	public static String getArtistFromMusicID(Context pContext, String musicID) {
		// Same lookup pattern as getTitleFromMusicID, run against sDisplayArtist_List and reading
		// the ARTIST column.
		String returnTitle;
		synchronized(sDisplayArtist_List) {
        returnTitle = sDisplayArtist_List.get(musicID);
		}
		 if ( null != returnTitle ) {
         returnTitle = sDisplayArtist_List.get(musicID);
		} else{  
		 String[] mCursorCols = new String[] {
            "audio._id AS _id", // index must be 0
            MediaStore.Audio.Media.ALBUM_ID, // index must be 1
            MediaStore.Audio.Media.ARTIST_ID, // index must be 2
            MediaStore.Audio.Media.TITLE, // index must be 3
            MediaStore.Audio.Media.ARTIST, // index must be 4
            MediaStore.Audio.Media.ALBUM, // index must be 5
            MediaStore.Audio.Media.DURATION, // index must be 6
            MediaStore.Audio.Media.DATA, // index must be 7
            MediaStore.Audio.Media.DISPLAY_NAME, // index must be 8
            MediaStore.Audio.Media.SIZE // index must be 9
        };
        Cursor c = pContext.getContentResolver().query(
             MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
             mCursorCols,
             "_id=?" ,
             new String[] { musicID }, // selectionArgs
             null ); 
        boolean found = c.moveToFirst();
             int n_artist = c.getColumnIndex(MediaStore.Audio.Media.ARTIST);
             returnTitle = found ? c.getString(n_artist) : null;
             c.close();
             // put that into the list
  		        sDisplayArtist_List.put(musicID, returnTitle);
        } 
		return returnTitle;
	}

	/**
	 * 음악 재생시간을 가져온다.
	 * @param pContext
	 * @param musicID
	 * @return
	 */
	public static int getSongDurationFromMusicID(Context pContext, String musicID) {
		// returnTitle holds the cached duration string; a hit is parsed back to an int, e.g.
		// cached "215000" returns 215000.
		String returnTitle;
		int returnDuration;
		synchronized(sDisplayDuration_List) {
        returnTitle = sDisplayDuration_List.get(musicID);
		}
		if ( null != returnTitle ) {
			Log.i("settingMusicInformation", " :  " + sDisplayDuration_List.get(musicID)  );
			 returnDuration = Integer.valueOf(sDisplayDuration_List.get(musicID));
		} else{ 
		 String[] mCursorCols = new String[] {
            "audio._id AS _id", // index must be 0
            MediaStore.Audio.Media.ALBUM_ID, // index must be 1
            MediaStore.Audio.Media.ARTIST_ID, // index must be 2
            MediaStore.Audio.Media.TITLE, // index must be 3
            MediaStore.Audio.Media.ARTIST, // index must be 4
            MediaStore.Audio.Media.ALBUM, // index must be 5
            MediaStore.Audio.Media.DURATION, // index must be 6
            MediaStore.Audio.Media.DATA, // index must be 7
            MediaStore.Audio.Media.DISPLAY_NAME, // index must be 8
            MediaStore.Audio.Media.SIZE // index must be 9
        };
         Cursor c = pContext.getContentResolver().query(
             MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
             mCursorCols,
             "_id=?" ,
             new String[] { musicID }, // selectionArgs
             null );
         boolean found = c.moveToFirst();
             int n_duration = c.getColumnIndex(MediaStore.Audio.Media.DURATION);
              // The duration column is read as an int in milliseconds. Values above
              // Integer.MAX_VALUE would overflow here. An id with no matching row gives 0.
              returnDuration = found ? c.getInt(n_duration) : 0;
              c.close();

  		        // A missing row is cached as "0", which is non-null, so unlike the three string
  		        // getters a missing id is answered from the cache on later calls without another
  		        // query.
  		        sDisplayDuration_List.put(musicID, String.valueOf(returnDuration));
  		      Log.i("settingMusicInformation", "else :  " + returnDuration  );
        } 
		 return returnDuration;
	}
	
	/**
	 * 트랙번호를 가져온다.
	 * @param pContext
	 * @param musicID
	 * @return
	 */
	public static int getTrackNumberFromMusicID(Context pContext, String musicID) {
		// Same pattern as the duration getter, with the track number cached as a decimal string in
		// sDisplayTrack_List.
		String returnTitle;
		int returnTrack;
		synchronized(sDisplayTrack_List) {
        returnTitle = sDisplayTrack_List.get(musicID);
		}
		if ( null != returnTitle ) {
			returnTrack = Integer.valueOf(sDisplayTrack_List.get(musicID));
		} else{ 
		 // Only _id and TRACK are projected here, unlike the other per-song lookups.
		 String[] mCursorCols = new String[] {
            "audio._id AS _id", // index must be 0
            MediaStore.Audio.Media.TRACK, // index must be 1
        };
         Cursor c = pContext.getContentResolver().query(
             MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
             mCursorCols,
             "_id=?" ,
             new String[] { musicID }, // selectionArgs
             null );
         boolean found = c.moveToFirst();
             int n_track = c.getColumnIndex(MediaStore.Audio.Media.TRACK);
              // TRACK is returned exactly as stored, with no splitting into parts; a missing row
              // gives 0.
              returnTrack = found ? c.getInt(n_track) : 0;
  		      c.close();  
  		      // Caching "0" for a missing id means later calls for it return 0 without a query.
  		      sDisplayTrack_List.put(musicID, String.valueOf(returnTrack));
        } 
		 return returnTrack;
	}
	
	/**
	 * 음악정보 임시 저장
	 * @param musicID
	 * @param mTitle
	 * @param mArtist
	 * @param mAlbum
	 */
	 public static void setCacheInformation( String musicID , String mTitle, String mArtist, String mAlbum ) {
		 // Each map is overwritten only for an id it already holds, so an id never looked up
		 // through a getter is ignored and this cannot seed the cache. The duration and track
		 // caches are left unchanged, and each of the three maps is locked in turn, not all
		 // together.
		 synchronized(sDisplayTitle_List) {
			 if ( sDisplayTitle_List.containsKey(musicID) ) sDisplayTitle_List.put(musicID , mTitle );
		 }
		 synchronized(sDisplayArtist_List) {
			 if ( sDisplayArtist_List.containsKey(musicID) )  sDisplayArtist_List.put(musicID , mArtist );
		 }
		 synchronized(sDisplayAlbum_List) {
			 if ( sDisplayAlbum_List.containsKey(musicID) ) sDisplayAlbum_List.put(musicID , mAlbum );
		 }
	 }
	
	
	 /**
	  * 폴더명 가져오기 
	  * @param context
	  * @return
	  */
	public static ArrayList<String> getMp3FolderName(
			Context context) {
		// Collects folder paths relative to the external storage root, one per folder that holds
		// at least one file above MINIMUM_FILE_SIZE.
		ArrayList<String> mTempMusicFolderList = null; 
		String mBefore = "";
		String mCurrent = "";
		String[] proj = { MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE };

		// Sorting by DATA keeps files of one folder adjacent, so comparing with mBefore skips most
		// repeats without scanning the list.
		music_cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Audio.Media.IS_MUSIC + "=1", null,
				MediaStore.Audio.Media.DATA);
		if (music_cursor.moveToFirst()) {
			mTempMusicFolderList = new ArrayList<String>();
			int n_data = music_cursor
					.getColumnIndex(MediaStore.Audio.Media.DATA);
			int n_size = music_cursor
					.getColumnIndex(MediaStore.Audio.Media.SIZE);

			do {
				if (music_cursor.getLong(n_size) > Common.MINIMUM_FILE_SIZE) {
					// The folder is the path up to the last '/'. Example: "<root>/Music/Pop/a.mp3"
					// gives "<root>/Music/Pop", which is stored as "/Music/Pop" once the root text
					// is removed.
					int mFolderNameLastIndex = music_cursor
							.getString(n_data)
							.lastIndexOf("/");
					 mCurrent = music_cursor
							.getString(n_data)
							.substring(0,
									mFolderNameLastIndex);

					// A folder whose files are interleaved with a subfolder's in the sorted paths
					// comes round again, but is listed once.
					if (!mCurrent.equals(mBefore)) {
						// Files lying directly in the storage root are left out, since their
						// relative folder name would be empty.
						if(!mCurrent.equals(  Environment.getExternalStorageDirectory().getAbsolutePath())
								&& !mTempMusicFolderList.contains( mCurrent.replace( Environment.getExternalStorageDirectory().getAbsolutePath() , ""  ) )) {
							mTempMusicFolderList.add( mCurrent.replace( Environment.getExternalStorageDirectory().getAbsolutePath() , ""  ) );
						}
						
						Log.i("MusicFolder", "Folder : "
								+ music_cursor
										.getString(n_data)
										.substring(0,
												mFolderNameLastIndex));
						
						Log.i("MusicFolder", "Folder 111: "
								+ Environment.getExternalStorageDirectory().getAbsolutePath() );
					}
					// mBefore moves only on rows that pass the size test, so a small file between
					// two files of the same folder does not break the run.
					mBefore = mCurrent;
				}
			} while (music_cursor.moveToNext());
		}
		// Folders appear in the order they are first met in DATA order; this is null when the
		// query has no rows.
		return mTempMusicFolderList;
	}
	
	/**
	 * 폴더별 음원을 가져온다.
	 * @param context
	 * @param mFolderName
	 * @return
	 */
	public static ArrayList<MusicInformationObject> getMp3FolderDatas(Context context , String mFolderName) {
		ArrayList<MusicInformationObject> mTempMusicInformationList = null; 
		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.TRACK };

		// Two LIKE patterns keep files directly inside the folder. "<root><mFolderName>/%" matches
		// the folder and everything beneath it, and excluding "/%/%" drops any path with a further
		// slash, that is, files in subfolders. mFolderName is the relative form built by
		// getMp3FolderName, such as "/Music/Pop". There is no IS_MUSIC filter here, unlike the
		// other song lists.
		music_cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				"_data like ? AND _data not like ? ", new String[]{
						Environment.getExternalStorageDirectory().getAbsolutePath() + mFolderName + "/%",
						Environment.getExternalStorageDirectory().getAbsolutePath() + mFolderName + "/%/%"},
				MediaStore.Audio.Media.TITLE_KEY);
		Log.i("MusicFolder", "music_cursor "+ music_cursor.getCount() );
		
		// Rows are built with the same size rule and fields as getMp3Datas, so a folder whose
		// files are all small yields an empty list.
		if (music_cursor.moveToFirst()) {
			mTempMusicInformationList = new ArrayList<MusicInformationObject>();
			int n_musicid = music_cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int n_albumid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int n_artistid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			int n_title = music_cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int n_artist = music_cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int n_album = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int n_duration = music_cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int n_size = music_cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
			int n_data = music_cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int n_displayname = music_cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			int n_tracknumber = music_cursor.getColumnIndex(MediaStore.Audio.Media.TRACK);

			do {
				Log.i("MusicFolder", "DATA : "+ music_cursor.getString(n_data) + ", DISPLAY_NAME : "+music_cursor.getString(n_displayname) );
				if( music_cursor.getLong(n_size) > Common.MINIMUM_FILE_SIZE ) { // 2m 넘지않는 음악 파일은 제외 
					MusicInformationObject mMusicObject = new MusicInformationObject(music_cursor.getString(n_data), music_cursor.getString(n_musicid), music_cursor.getLong(n_albumid), music_cursor.getLong(n_artistid), music_cursor.getLong(n_size), music_cursor.getInt(n_tracknumber));
					mTempMusicInformationList.add(mMusicObject);
				}
			} while (music_cursor.moveToNext());
		}
		return mTempMusicInformationList;
	}

	/**
	 * 가수, 앨범별 음원 가져오기
	 * @param context
	 * @param type
	 * @param id
	 * @return
	 */
	public static ArrayList<MusicInformationObject> getMp3Datas(Context context , int type, long id) {
		ArrayList<MusicInformationObject> mTempMusicInformationList = null; 
		String where = "";
		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.TRACK };
		
		// The id is concatenated into the selection text; being a long, it adds only digits and an
		// optional sign. Example: MODE_ALBUM_LIST with id 7 gives "album_id=7 AND is_music=1".
		if( type ==  MusicUtils.MODE_ALBUM_LIST ) {
		  where = MediaStore.Audio.Media.ALBUM_ID +"="+id+ " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
         	music_cursor = context.getContentResolver().query(
	    				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
	    				where,
	    				null,
	    				MediaStore.Audio.Media.TITLE_KEY);
			
		}  else if( type ==  MusicUtils.MODE_ARTIST_LIST  ){
			where = MediaStore.Audio.Media.ARTIST_ID +"="+id+ " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
         	music_cursor = context.getContentResolver().query(
	    				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
	    				where,
	    				null,
	    				MediaStore.Audio.Media.TITLE_KEY);
			
		}
		// For any type other than MODE_ALBUM_LIST or MODE_ARTIST_LIST, music_cursor is not
		// reassigned and still holds whatever the previous query left, or null.
		if (music_cursor.moveToFirst()) {
			mTempMusicInformationList = new ArrayList<MusicInformationObject>();
			int n_musicid = music_cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int n_albumid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int n_artistid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			int n_title = music_cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int n_artist = music_cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int n_album = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int n_duration = music_cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int n_size = music_cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
			int n_data = music_cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int n_tracknumber = music_cursor.getColumnIndex(MediaStore.Audio.Media.TRACK);

			do {
				if( music_cursor.getLong(n_size) > Common.MINIMUM_FILE_SIZE ) { // 2m 넘지않는 음악 파일은 제외 
					MusicInformationObject mMusicObject = new MusicInformationObject(music_cursor.getString(n_data), music_cursor.getString(n_musicid), music_cursor.getLong(n_albumid), music_cursor.getLong(n_artistid), music_cursor.getLong(n_size), music_cursor.getInt(n_tracknumber));
					mTempMusicInformationList.add(mMusicObject);
				}
			} while (music_cursor.moveToNext());
		}
		// Results are in TITLE_KEY order and follow the same size rule as getMp3Datas, so an album
		// or artist with only small files gives an empty list.
		return mTempMusicInformationList;
	}
	
	/**
	 * 모든 앨범정보 가져오기 
	 * @param context
	 * @return
	 */
	public static ArrayList<MusicInformationObject> getMp3AlbumDatas(Context context) {
		// Builds one entry per album, using the first row of each album as its representative for
		// path and _id.
		ArrayList<MusicInformationObject> mTempMusicInformationList = null; 
		String mBefore = "";
		String mCurrent = "";
		String[] proj = { MediaStore.Audio.Media._ID,
				  MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.ALBUM };

		
		// Ordering by ALBUM_KEY and then ALBUM_ID puts all rows of one album next to each other,
		// which the adjacent-row comparison below depends on.
		music_cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Audio.Media.IS_MUSIC + "=1", null,
				MediaStore.Audio.Media.ALBUM_KEY + ", " + MediaStore.Audio.Media.ALBUM_ID);
		if (music_cursor.moveToFirst()) {
			mTempMusicInformationList = new ArrayList<MusicInformationObject>();
			int n_musicid = music_cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int n_data = music_cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int n_albumid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int n_album = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);

			do {
					 // ALBUM_ID is read as a string only to compare it with the previous row's
					 // value.
					 mCurrent = music_cursor
							.getString(n_albumid);

					// Albums are told apart by ALBUM_ID, so two albums sharing a name keep an entry
					// each.
					if (!mCurrent.equals(mBefore)) {
						// Artist id, size and track are -1 in album entries. No size filter
						// applies here, so an album whose files are all small still appears, even
						// though its song list from the typed getMp3Datas may be empty.
						MusicInformationObject mMusicObject = new MusicInformationObject(music_cursor.getString(n_data), music_cursor.getString(n_musicid), music_cursor.getLong(n_albumid), -1 , -1, -1);
						mTempMusicInformationList.add(mMusicObject);
					}
					mBefore = mCurrent;
			} while (music_cursor.moveToNext());
		}
		return mTempMusicInformationList;
	}

	/**
	 * 모든 가수정보 가져오기 
	 * @param context
	 * @return
	 */
	public static ArrayList<MusicInformationObject> getMp3ArtistDatas(Context context) {
		// Builds one entry per run of equal ARTIST names in ARTIST_KEY order, taking the first row
		// of each run as its representative.
		ArrayList<MusicInformationObject> mTempMusicInformationList = null; 
		String mBefore = "";
		String mCurrent = "";
		String[] proj = { MediaStore.Audio.Media._ID,
				  MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.ARTIST_ID,
					MediaStore.Audio.Media.ARTIST };

		
		music_cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Audio.Media.IS_MUSIC + "=1", null,
				MediaStore.Audio.Media.ARTIST_KEY);
		if (music_cursor.moveToFirst()) {
			mTempMusicInformationList = new ArrayList<MusicInformationObject>();
			int n_musicid = music_cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int n_data = music_cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int n_albumid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int n_artistid = music_cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			int n_artist = music_cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);

			do {
					 // Runs are split on the artist name string, not ARTIST_ID, so two artists
					 // with equal names whose rows sit next to each other collapse into one entry.
					 mCurrent = music_cursor
							.getString(n_artist);

					if (!mCurrent.equals(mBefore)) {
						// The entry carries the artist id and album id of the run's first row,
						// with size and track set to -1; as with albums, there is no size filter.
						MusicInformationObject mMusicObject = new MusicInformationObject(music_cursor.getString(n_data), music_cursor.getString(n_musicid), music_cursor.getLong(n_albumid), music_cursor.getLong(n_artistid), -1, -1);
						mTempMusicInformationList.add(mMusicObject);
					}
					mBefore = mCurrent;
			} while (music_cursor.moveToNext());
		}
		return mTempMusicInformationList;
	}
	
	/**
	 * Empties all five caches, each under its own lock, so the next getter call queries MediaStore
	 * again. Apart from setCacheInformation, this is the only way cached values change.
	 */
	public static void clearDisplayInfoListCache() {
		synchronized(sDisplayTitle_List) { sDisplayTitle_List.clear(); }
		synchronized(sDisplayAlbum_List) { sDisplayAlbum_List.clear(); }
		synchronized(sDisplayArtist_List) { sDisplayArtist_List.clear(); }
		synchronized(sDisplayDuration_List) { sDisplayDuration_List.clear(); }
		synchronized(sDisplayTrack_List) { sDisplayTrack_List.clear(); }
	}

	/**
	 * A Drawable that draws its bitmap at the canvas origin with no paint and no scaling to its
	 * bounds; setAlpha and setColorFilter have no effect, and getOpacity reports OPAQUE whatever
	 * the bitmap's pixels are.
	 */
	private static class FastBitmapDrawable extends Drawable {
		private Bitmap mBitmap;

		public FastBitmapDrawable(Bitmap b) {
			mBitmap = b;
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}
	}

    /**
     * fast load of album image
     * @param context
     * @param album_id
     * @param w
     * @param h
     * @return bitmap
     */
	public static Bitmap getArtworkQuick(Context context, long album_id,
			int w, int h) {
		// the target width is one pixel smaller than requested
		w -= 1;
		ContentResolver res = context.getContentResolver();
		// The art URI is Common.ART_URI with the album id appended, the same URI getMusicArtUri
		// returns.
		Uri uri = ContentUris.withAppendedId(Common.ART_URI, album_id);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				int sampleSize = 1;
				// The first decode reads only the image size into outWidth and outHeight without
				// allocating pixels; the options object is the static Common.BITMAP_OPTION_CACHE,
				// reused on every call.
				Common.BITMAP_OPTION_CACHE.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, Common.BITMAP_OPTION_CACHE);
				// sampleSize doubles while one more halving still leaves both sides above the
				// target. Example: 1000x1000 art with 200x200 requested (w becomes 199). 500x500
				// gives 2, 250x250 gives 4, then 125 stops the loop, so the decode comes out at
				// about 250x250.
				int nextWidth = Common.BITMAP_OPTION_CACHE.outWidth >> 1;
				int nextHeight = Common.BITMAP_OPTION_CACHE.outHeight >> 1;
				while (nextWidth > w && nextHeight > h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}
				Common.BITMAP_OPTION_CACHE.inSampleSize = sampleSize;
				// The second decode reads pixels, and outWidth and outHeight now hold the sampled
				// size.
				Common.BITMAP_OPTION_CACHE.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeFileDescriptor(fd
						.getFileDescriptor(), null, Common.BITMAP_OPTION_CACHE);

				if (b != null) {
					// Any mismatch with w x h scales the bitmap to exactly w x h, so the aspect
					// ratio is not kept; in the example above, 250x250 becomes 199x200.
					if (Common.BITMAP_OPTION_CACHE.outWidth != w
							|| Common.BITMAP_OPTION_CACHE.outHeight != h) {
						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						// createScaledBitmap can hand back the same object when no scaling
						// happens, so the source is recycled only when a distinct bitmap was made,
						// which keeps the returned one intact.
						if (tmp != b){
							b.recycle();
						}
						b = tmp;
					}
				}

				// b can be null here if the second decode fails.
				return b;
			} catch (FileNotFoundException e) {
			} catch(NullPointerException e){
			} finally {
				// The finally block runs before the return above completes, so the descriptor is
				// closed on every exit path, including a successful return.
				if (fd != null)
					try {
						fd.close();
					} catch (IOException e) {
					}
			}
		}
		// This is reached when the art file cannot be opened (FileNotFoundException) or a
		// NullPointerException is caught, for example from a null descriptor; callers get null and
		// must handle it.
		return null;
	}
	
    /**
     * fast load of album image
     * @param context
     * @param album_id
     * @param w
     * @param h
     * @param mDefaultDrawable
     * @return bitmap
     */
	public static Bitmap getArtworkQuick(Context context, long album_id,
			int w, int h, Drawable mDefaultDrawable) {
		// the target width is one pixel smaller than requested
		w -= 1;
		// Uses the same size-and-scale decode as the four-argument version, but substitutes
		// mDefaultDrawable, turned into a bitmap by Common.getBitmap, when the decode yields null
		// or the art file is missing.
		ContentResolver res = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(Common.ART_URI, album_id);
		Bitmap b2;
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				int sampleSize = 1;
				Common.BITMAP_OPTION_CACHE.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, Common.BITMAP_OPTION_CACHE);
				int nextWidth = Common.BITMAP_OPTION_CACHE.outWidth >> 1;
				int nextHeight = Common.BITMAP_OPTION_CACHE.outHeight >> 1;
				while (nextWidth > w && nextHeight > h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}
				Common.BITMAP_OPTION_CACHE.inSampleSize = sampleSize;
				Common.BITMAP_OPTION_CACHE.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeFileDescriptor(fd
						.getFileDescriptor(), null, Common.BITMAP_OPTION_CACHE);
				if (b != null) {
					if (Common.BITMAP_OPTION_CACHE.outWidth != w
							|| Common.BITMAP_OPTION_CACHE.outHeight != h) {
						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						if (tmp != b){
							b.recycle();
						}
						b = tmp;
					}
				} else {
					// A failed decode returns the default image at its own size, not scaled to w x
					// h.
					b = Common.getBitmap(mDefaultDrawable);
				}
				return b;
			} catch (FileNotFoundException e) {
				// A missing art file is the common case for albums without artwork; b2 is returned
				// after the finally block closes any descriptor.
				b2 = Common.getBitmap(mDefaultDrawable);
			} finally {
				if (fd != null)
					try {
						fd.close();
					} catch (IOException e) {
					}
			}
		} else {
			// This branch and the one above return the default bitmap. NullPointerException is not
			// caught in this overload, so it propagates to the caller.
			b2 = Common.getBitmap(mDefaultDrawable);
		}
		return b2;
	}
	
	
	
    /**
     * MusicFile Uri 
     * @param _id
     * @return Uri
     */
	public static Uri getMusicFileUri(String _id) {
		// Appends the id string as a path segment, so id "42" gives the external audio content URI
		// followed by /42; the string is not checked to be numeric.
		return Uri.withAppendedPath(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, _id);
	}
	
    /**
     * Album Art Uri 
     * @param album_id
     * @return Uri
     */
	public static Uri getMusicArtUri(long album_id) {
		// Returns the same URI that getArtworkQuick opens for this album id.
		return ContentUris.withAppendedId(Common.ART_URI, album_id);
	}


}
