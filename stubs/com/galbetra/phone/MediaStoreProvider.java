/*
 * Stand-in for Android's media provider and media scanner (authority "media"), which Robolectric
 * does not have. On creation it scans the .mp3 files on the emulated SD card, reads their tags and
 * length with mp3agic, and keeps one row a file in an in-memory SQLite table "audio" with the
 * MediaStore columns the app asks for. Queries run through SQLite as the app writes them; openFile
 * serves album art from a cover.png or cover.jpg beside the album's files.
 */
package com.galbetra.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, album_id INTEGER, artist_id INTEGER,"
                + " title TEXT, artist TEXT, album TEXT, duration INTEGER, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, track INTEGER, is_music INTEGER, title_key TEXT, album_key TEXT, artist_key TEXT)");
        List<File> files = new ArrayList<File>();
        findMp3Files(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files);
        Map<String, Long> albumIds = new HashMap<String, Long>();
        Map<String, Long> artistIds = new HashMap<String, Long>();
        for (File file : files) {
            try {
                insertSong(file, albumIds, artistIds);
            } catch (Exception e) {
                System.err.println("media scanner: skipped " + file + ": " + e);
            }
        }
        return true;
    }

    private static void findMp3Files(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                findMp3Files(child, files);
            } else if (child.getName().toLowerCase().endsWith(".mp3")) {
                files.add(child);
            }
        }
    }

    private void insertSong(File file, Map<String, Long> albumIds, Map<String, Long> artistIds) throws Exception {
        Mp3File mp3 = new Mp3File(file.getAbsolutePath());
        ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
        String name = file.getName();
        String title = tag != null && tag.getTitle() != null ? tag.getTitle() : name.substring(0, name.lastIndexOf('.'));
        String artist = tag != null && tag.getArtist() != null ? tag.getArtist() : "<unknown>";
        String album = tag != null && tag.getAlbum() != null ? tag.getAlbum() : file.getParentFile().getName();
        int track = 0;
        if (tag != null && tag.getTrack() != null) {
            track = Integer.parseInt(tag.getTrack().split("/")[0].trim());
        }
        // As Android's scanner does for files without an album artist, an album is its name in
        // one folder.
        String albumKey = album + "\n" + file.getParent();
        if (!albumIds.containsKey(albumKey)) {
            albumIds.put(albumKey, (long) albumIds.size() + 1);
        }
        if (!artistIds.containsKey(artist)) {
            artistIds.put(artist, (long) artistIds.size() + 1);
        }
        ContentValues values = new ContentValues();
        values.put("album_id", albumIds.get(albumKey));
        values.put("artist_id", artistIds.get(artist));
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("duration", mp3.getLengthInMilliseconds());
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("track", track);
        values.put("is_music", 1);
        // The sort keys here are plain lowercase text, where Android's scanner stores collation
        // keys made by MediaStore.Audio.keyFor.
        values.put("title_key", title.toLowerCase());
        values.put("album_key", album.toLowerCase());
        values.put("artist_key", artist.toLowerCase());
        mDatabase.insert("audio", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored and every query reads the audio table, whereas Android's media
        // provider picks its table by URI, so an albums or artists URI here still returns song
        // rows.
        return mDatabase.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * content://media/external/audio/albumart/ALBUM_ID: the cover beside the album's files.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 4 && segments.get(2).equals("albumart")) {
            Cursor cursor = mDatabase.query("audio", new String[] {"_data"}, "album_id=?",
                    new String[] {segments.get(3)}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    File dir = new File(cursor.getString(0)).getParentFile();
                    for (String cover : new String[] {"cover.png", "cover.jpg"}) {
                        File file = new File(dir, cover);
                        if (file.isFile()) {
                            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        throw new FileNotFoundException("no file for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given and insert, delete and update change nothing, unlike Android's
        // media provider, which types its URIs and writes rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
