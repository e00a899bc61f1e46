package com.galbetra.model;

/**
 * One song as MusicUtils reads it from the media store; album and artist entries reuse it with -1
 * for the values they do not have. Gson saves it inside the user lists.
 */
public class MusicInformationObject {
	/**
	 * Gson names the saved JSON fields after these members, so renaming one leaves user lists
	 * saved earlier without that value.
	 */
	private String mPath;
	private String mMusicId;
	private long mAlbumArtId;
	private long mArtistId;
	private long mSize;
	private int mTrackNumber;

	/**
	 * Album and artist entries pass -1 for the ids and numbers they do not have.
	 */
	public MusicInformationObject(String mPath, String mMusicId, long mAlbumArtId, long mArtistId, long mSize, int mTrackNumber) {
		this.mPath = mPath;
		this.mMusicId = mMusicId;
		this.mAlbumArtId = mAlbumArtId;
		this.mArtistId = mArtistId;
		this.mSize = mSize;
		this.mTrackNumber = mTrackNumber;
	}

	public String getmMusicId() {
		return mMusicId;
	}

	/**
	 * The album id, which also names the album art.
	 */
	public long getmAlbumArtId() {
		return mAlbumArtId;
	}

	public long getmArtistId() {
		return mArtistId;
	}

	public int getmTrackNumber() {
		return mTrackNumber;
	}
}
