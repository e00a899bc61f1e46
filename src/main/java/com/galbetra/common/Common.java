/*
 * Holds the app's shared constants and mutable static state, plus a few helpers: duration
 * formatting for milliseconds or seconds, drawing a Drawable into a Bitmap, finding a track's list
 * position by id, and one static progress dialog. The non-final MODE_* and CURRENT_* fields are
 * shared state that ControlSequence reads and rewrites, so their declared values are only starting
 * values. The static song, album, artist and folder lists start empty and are shared by every
 * caller.
 */
package com.galbetra.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.galbetra.model.MusicInformationObject;
import com.galbetra.view.CdiDialog;

import java.util.ArrayList;

public class Common {

    /**
     * Button identifiers 0 to 3; they are plain ints, so any code comparing them must use these
     * names rather than the numbers.
     */
    public final static int BUTTON_MENU = 0;
    public final static int BUTTON_LEFT = 1;
    public final static int BUTTON_RIGHT = 2;
    public final static int BUTTON_PLAY_PAUSE = 3;

    public final static String PREFERENCE_MUSIC_EQUALIZER = "MusicEqualizerPref";

    /**
     * Rotation direction is a sign, +1 or -1, so it can be multiplied into a step amount.
     */
    public final static int CLOCK_WISE = 1;
    public final static int ANTI_CLOCK_WISE = -1;

    public final static int MOVE_NEXT_MODE = 0;
    public final static int MOVE_PREV_MODE = 1;
    /**
     * Mutable, starting at MOVE_NEXT_MODE (0); whoever changes it changes it for every reader.
     */
    public static int CURRENT_MOVE_MODE = MOVE_NEXT_MODE;

    public final static long MINIMUM_FILE_SIZE = 2000000;
    private final static int SECOND_SIZE = 1000;
    private final static int SECOND_MAX = 60;

    //타입에 대한 정의.
    public final static int TYPE_NOW_PLAYING = 0;
    /**
     * ControlSequence.getListSubType maps these TYPE_* values (0 to 4) onto the MAIN_INDEX_*
     * values (1 to 5); for example TYPE_SONG 1 becomes MAIN_INDEX_SONG 2.
     */
    public final static int TYPE_SONG = 1;
    public final static int TYPE_ARTIST = 2;
    public final static int TYPE_ALBUM = 3;
    public final static int TYPE_FORDER = 4;

    public final static int SEEKBAR_MUSIC_PLAY = 0;

    //트랙 재생이 끝났다.
    public final static int MUSIC_TRACK_ENDED = 0;
    //WakeLock은 해제한다.
    public final static int MUSIC_RELEASE_WAKELOCK = 1;
    //음악서버에 문제가 발생했다.
    public final static int MUSIC_SERVER_DIED = 2;

    public final static int SEEKBAR_MUSIC_START_TRACKING = 1;
    public final static int SEEKBAR_MUSIC_STOP_TRACKING = 2;
    public final static int SEEKBAR_MUSIC_PLAY_NEXT = 3;

    /**
     * CURRENT_SUB_MODE holds one of these values after ControlSequence.NextMode(MODE_MAIN);
     * PrevMode tests it against MAIN_INDEX_SONG to choose the way back.
     */
    public final static int MAIN_INDEX_MAIN = 0;
    public final static int MAIN_INDEX_NOW_PLAYING = 1;
    public final static int MAIN_INDEX_SONG = 2;
    public final static int MAIN_INDEX_ARTIST = 3;
    public final static int MAIN_INDEX_ALBUM = 4;
    public final static int MAIN_INDEX_FOLDER = 5;
    public final static int MAIN_INDEX_SUB_MUSIC_LIST = 6;
    public final static int MAIN_INDEX_CHOICE_PLAY = 7;

    public final static String MENU_NOW_PLAYING = "Now Playing";
    public final static String MENU_SONG = "Song";
    public final static String MENU_ARTIST = "Artist";
    public final static String MENU_ALBUM = "Album";
    public final static String MENU_FOLDER = "Folder";

    public final static String KEY_MANIA_DB_OBJECT = "mania_db_list";
    public final static String KEY_REQUEST_ALBUM_URL = "request_album_url";
    public final static int REQUEST_CODE_SELECT_ALBUM_IMAGE = 100;

    /**
     * These are not final: ControlSequence.getMainMode reassigns them to step numbers 1, 2 or 3,
     * or to -1 for steps that the chosen main entry does not use.
     */
    public static int MODE_MAIN = 0;
    public static int MODE_MUSIC_NOW_PLAYING = 1;
    public static int MODE_MUSIC_LIST = 2;
    public static int MODE_SUB_ARTIST_LIST = 3;
    public static int MODE_SUB_ALBUM_LIST = 4;
    public static int MODE_SUB_FOLDER_LIST = 5;
    public static int CURRENT_SUB_MODE = MODE_MUSIC_LIST;

    public static int MODE_SUB_MUSIC_LIST =6;
    public static int MODE_CHOICE_PLAY =7;

    public static int CURRENT_SEQUENCE_MODE = MODE_MAIN;

    /**
     * MODE_CHOICE_MUSIC_PLAYER is a compile-time constant, so this forward reference reads 30, not
     * 0.
     */
    public static int CURRENT_CHOICE_MODE = Common.MODE_CHOICE_MUSIC_PLAYER;
    public static final int MODE_CHOICE_MUSIC_PLAYER = 30;
    public static final int MODE_CHOICE_USER_LIST_ADD = MODE_CHOICE_MUSIC_PLAYER +1;

    public static final String NOFITICATION_NEXT = "com.musicplayer.NOTIFICATION_NEXT";
    public static final String NOTIFICATION_PAUSE = "com.musicplayer.NOTIFICATION_PAUSE";
    public final static String BROAD_CASE_MUSIC_TRACK_ENDED = "com.musicplayer.MUSIC_TRACK_END";
    public static final int MUSIC_NOFITICAION_ID = 101;
    public final static String SERVICE_CREATE = "com.musicplayer.service.created";
    public static final String HEADSET_OFF = "com.musicplayer.HEADSET_OFF";

    //Intent extra 키.
    public static final String INTENT_PLAY_MODE = "play_mode";
    public static final String INTENT_PLAY_CURRENT_OBJECT = "play_current_object";
    public static final String INTENT_PLAY_MUSIC_LIST = "play_music_list";
    public static final String INTENT_SELECT_MUSIC_POSITION = "select_music_position";
    public static final String INTENT_MUSIC_FOLDER_NAME = "music_folder_name";

    public static final String PUT_EXTRA_DETAIL_TYPE = "detail_type";
    public static final String PUT_EXTRA_ARTIST_TITLE = "artist_title";
    public static final String PUT_EXTRA_ARTIST_ID = "artist_id";
    public static final String PUT_EXTRA_ALBUM_TITLE = "album_title";
    public static final String PUT_EXTRA_ALBUM_ID = "album_id";

    /**
     * A single shared options object; RGB_565 stores 2 bytes per pixel and no alpha, half the
     * memory of ARGB_8888.
     */
    public static final BitmapFactory.Options BITMAP_OPTION_CACHE = new BitmapFactory.Options();
    /**
     * Base content URI of the media provider's album-art table.
     */
    public static final Uri ART_URI = Uri.parse("content://media/external/audio/albumart");

    static {
        BITMAP_OPTION_CACHE.inPreferredConfig = Bitmap.Config.RGB_565;
        BITMAP_OPTION_CACHE.inDither = false;
    }

    //시간 정도에 대한 것을 포멧팅한다.
    public static String getDurationSize(long time) {
        // Input is milliseconds. Example: 125000 ms gives 125000 / 60000 = 2 minutes and (125000 %
        // 60000) / 1000 = 5 seconds, formatted as "2:05"; minutes are not capped, so 3720000 ms
        // gives "62:00".
        int minutes = (int) (time / (SECOND_MAX * SECOND_SIZE));
        int seconds = (int) (time % (SECOND_MAX * SECOND_SIZE)) / SECOND_SIZE;

        return seconds < 10 ? String.valueOf(minutes) + ":" + "0" + String.valueOf(seconds) : String
                .valueOf(minutes) + ":" + String.valueOf(seconds);
    }

    //시간 정도에 대한 것을 포멧팅한다.
    public static String getDurationSizeInt(int time) {
        // Input is already whole seconds, so 125 gives 2 minutes and 5 seconds, "2:05"; every call
        // also writes a log line.
        int minutes = time / SECOND_MAX;
        int seconds = time % SECOND_MAX;
        Log.i("ID3TEST", "getDurationSize : " + time + ",minutes : " + minutes + ", seconds: " + seconds);

        return seconds < 10 ? String.valueOf(minutes) + ":" + "0" + String.valueOf(seconds) : String
                .valueOf(minutes) + ":" + String.valueOf(seconds);
    }

    /**
     * Converts milliseconds to whole seconds, dropping any fraction: 125999 ms gives 2 * 60 + 5 =
     * 125.
     */
    public static int getDurationTime(long time) {
        //계산을 위한 기본적인 값을 설정한다.
        int minutes = (int) (time / (SECOND_MAX * SECOND_SIZE));
        int seconds = (int) (time % (SECOND_MAX * SECOND_SIZE)) / SECOND_SIZE;
        return (minutes * SECOND_MAX) + seconds;
    }

    public static Bitmap getBitmap(Drawable mDrawable) {
        // The drawable must report a positive minimum width and height, because
        // Bitmap.createBitmap throws IllegalArgumentException for a zero size.
        int width = mDrawable.getMinimumWidth();
        int height = mDrawable.getMinimumHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mDrawable.setBounds(0, 0, width, height);
        mDrawable.draw(canvas);
        return bitmap;
    }

    //전송하여 가져올 객체와 가져오고자 하는 아이디를 파라미터로 전송한다.
    public static int getMusicPositionFromID(ArrayList<MusicInformationObject> mMusicList, String mMusicID) {
        // Linear scan that returns the first matching index, so with duplicate ids the earliest
        // wins; an empty list or an id with no match gives -1.
        int movePosition = -1;

        for (int i = 0; i < mMusicList.size(); i++) {
            if (mMusicList.get(i).getmMusicId().equals(mMusicID)) {
                movePosition = i;
                break;
            }
        }

        return movePosition;
    }

    public static void showProgressDlg(Context mContext, String message) {
        // Dismissing first means at most one dialog is held in mDialog at a time.
        dismissProgressDlg();
        mDialog = new CdiDialog(mContext);
        mDialog.show();
    }

    /**
     * The single static dialog; it is null whenever no dialog is showing, which makes repeated
     * dismiss calls harmless.
     */
    public static CdiDialog mDialog = null;
    public static void dismissProgressDlg() {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public static ArrayList<MusicInformationObject> songMusicInformationList = new ArrayList<MusicInformationObject>();
    public static ArrayList<MusicInformationObject> albumMusicInformationList = new ArrayList<MusicInformationObject>();
    public static ArrayList<MusicInformationObject> artistMusicInformationList = new ArrayList<MusicInformationObject>();
    public static ArrayList<String> forderNameList = new ArrayList<String>();
}
