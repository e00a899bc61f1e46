package com.galbetra.common;

import android.util.Log;

import com.galbetra.util.MusicUtils;

/**
 * 현재 모드의 경우에 따라서 다음 어디로 어떻게 줄 것인가에 대한 지정을 하게 된다.
 */
public class ControlSequence {
    /**
     * 00. MainLayer ->  01.Now playing
     *              ->  01.Song(mode_music_list) ->  04.플레이 선택 ->모드 선택된 플레이 ->
     *              ->  02.Artist(mode_sub_artist_list) -> 03.sub_list ->04.플레이 선택  ->모드 선택된 플레이 ->
     *              ->  03.Album(mode_sub_album_list) -> 03.sub_list ->04.플레이 선택 ->모드 선택된 플레이 ->
     *              ->  04.Folder(mode_sub_folder_list) -> 03.sub_list ->04.플레이 선택 ->모드 선택된 플레이 ->
     */

    //next 모드의 상태를 판단하여 현재의 상태보다 그 다음걸 끊어낸다.
    //현재 위치모드에 따라서 선택한 모드와 index 를 전달해 주어야 하는 아이디가 달라진다.
    private static int mainIndex = -1;
    /**
     * Returns the screen mode that follows mMode. From MODE_MAIN it first converts the stored main
     * index into CURRENT_SUB_MODE, then getMainMode renumbers the MODE_ fields for that path.
     */
    public final static int NextMode(int mMode){
        Log.i("NEXT_MODE" , "mode : " + mMode);
        int resultMode = -1;
        if(mMode == Common.MODE_MAIN){//01.Main
            Common.CURRENT_SUB_MODE = getListSubType(mainIndex);
            resultMode =getMainMode();
        }else if(mMode == Common.MODE_SUB_ARTIST_LIST){//02.Artist
            resultMode = Common.MODE_SUB_MUSIC_LIST;
        }else if(mMode == Common.MODE_SUB_ALBUM_LIST){//03.Album
            resultMode = Common.MODE_SUB_MUSIC_LIST;
        }else if(mMode == Common.MODE_SUB_FOLDER_LIST){//04.folder
            resultMode = Common.MODE_SUB_MUSIC_LIST;
        }else if(mMode == Common.MODE_MUSIC_LIST){//Song list
            resultMode = Common.MODE_CHOICE_PLAY;
        }else if(mMode == Common.MODE_SUB_MUSIC_LIST){//02.Sub Music list
            resultMode = Common.MODE_CHOICE_PLAY;
        }else{
            // Unknown modes fall back to the main screen.
            resultMode = Common.MODE_MAIN;
        }

        return resultMode;
    }
    //Prev 모드의 상태를 판단하여 현재의 상태보다 그 다음걸 끊어낸다.
    public final static int PrevMode(int mMode){

        int resultMode = -1;

        if(mMode == Common.MODE_MUSIC_NOW_PLAYING){//01.Now playing
            resultMode = Common.MODE_MAIN;
        }else if(mMode == Common.MODE_SUB_ALBUM_LIST ){
            resultMode = Common.MODE_MAIN;
        }else if(mMode == Common.MODE_SUB_ARTIST_LIST){
            resultMode = Common.MODE_MAIN;
        }else if(mMode == Common.MODE_SUB_FOLDER_LIST){
            resultMode = Common.MODE_MAIN;
        }else if(mMode == Common.MODE_MUSIC_LIST){
            resultMode = Common.MODE_MAIN;
        }else if(mMode == Common.MODE_SUB_MUSIC_LIST){
            // Returns -1 when CURRENT_SUB_MODE is not artist, album or folder.
            resultMode = getSubMusicPrevMode();
        } else if(mMode == Common.MODE_CHOICE_PLAY){
            Log.i("NEXT_MODE", "Common.MODE_SUB_MUSIC_LIST : " + Common.MODE_SUB_MUSIC_LIST + " , Common.CURRENT_SUB_MODE : " + Common.CURRENT_SUB_MODE+ ", Common.MODE_MUSIC_LIST : " + Common.MODE_MUSIC_LIST);
            //Sub List 를 통하여 접근하였는지 곡만을 가지고 접근하였는지에 대한 판단을 해야 한다.
            resultMode = Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_SONG ?  Common.MODE_MUSIC_LIST : Common.MODE_SUB_MUSIC_LIST;
        }else{
            resultMode = Common.MODE_MAIN;
        }
        return resultMode;
    }

    //현재 설정한 메인 위치를 저장하여 다음 움직여야 하는 경우를 설정 해 줄 수 있다.
    public static void setListSubType(int tempIndex){
        // Must be set before NextMode(MODE_MAIN) is called; until then the index is -1, which maps
        // to sub type 1.
        mainIndex = tempIndex;
    }


    //Main List 는 이동되어야 할 List 와 index(위치)값이 들어가야 한다.
    private static int getListSubType(int mainIndex){
        //메인 리스트 index 를 하위 모드 타입(1~5)으로 바꾼다.
        int subType = Common.MAIN_INDEX_NOW_PLAYING;

        // Index 0..4 maps to 1..5; any other value gives 1.
        if(mainIndex == Common.TYPE_NOW_PLAYING){
            subType = Common.MAIN_INDEX_NOW_PLAYING;
        }else if(mainIndex == Common.TYPE_SONG){
            subType = Common.MAIN_INDEX_SONG;
        }else if(mainIndex == Common.TYPE_ARTIST){
            subType = Common.MAIN_INDEX_ARTIST;
        }else if(mainIndex == Common.TYPE_ALBUM){
            subType = Common.MAIN_INDEX_ALBUM;
        }else if(mainIndex == Common.TYPE_FORDER){
            subType = Common.MAIN_INDEX_FOLDER;
        }

        return subType;
    }

    private static int getSubMusicPrevMode(){
        int mode = -1;

        if(Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_ARTIST){
            mode = Common.MODE_SUB_ARTIST_LIST;
        }else if(Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_ALBUM){
            mode = Common.MODE_SUB_ALBUM_LIST;
        }else if(Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_FOLDER){
            mode = Common.MODE_SUB_FOLDER_LIST;
        }

        return mode;
    }

    /**
     * Renumbers the MODE_ fields so the chosen path runs 1, 2, 3 in order and the unused modes
     * become -1. MODE_MAIN stays 0. Example: sub type 3 gives artist 1, sub list 2, choice 3.
     */
    private static int getMainMode(){

        int mode = -1;

        Log.i("NEXT_MODE", "getMainMode Common.CURRENT_SUB_MODE : " + Common.CURRENT_SUB_MODE);

        //Sub List 를 통하여 접근하였는지 곡만을 가지고 접근하였는지에 대한 판단을 해야 한다.
        if (Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_NOW_PLAYING){
            // Now Playing skips the lists and goes straight to play selection as step 1.
            mode = Common.MODE_CHOICE_PLAY = 1;
            Common.MODE_MUSIC_LIST = -1;
            Common.MODE_SUB_ARTIST_LIST = -1;
            Common.MODE_SUB_ALBUM_LIST = -1;
            Common.MODE_SUB_FOLDER_LIST = -1;
            Common.MODE_SUB_MUSIC_LIST = -1;
            mode = Common.MODE_CHOICE_PLAY;
        }else if(Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_SONG){
            mode = Common.MODE_MUSIC_LIST = 1;
            Common.MODE_CHOICE_PLAY = 2;
            Common.MODE_SUB_ARTIST_LIST = -1;
            Common.MODE_SUB_ALBUM_LIST = -1;
            Common.MODE_SUB_FOLDER_LIST = -1;
            Common.MODE_SUB_MUSIC_LIST = -1;
            mode =Common.MODE_MUSIC_LIST;
        }else if(Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_ARTIST){
            mode = Common.MODE_SUB_ARTIST_LIST = 1;
            Common.MODE_SUB_MUSIC_LIST = 2;
            Common.MODE_CHOICE_PLAY = 3;
            Common.MODE_MUSIC_LIST = -1;
            Common.MODE_SUB_ALBUM_LIST = -1;
            Common.MODE_SUB_FOLDER_LIST = -1;
            mode =Common.MODE_SUB_ARTIST_LIST;
        }else if(Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_ALBUM){
            mode = Common.MODE_SUB_ALBUM_LIST = 1;
            Common.MODE_SUB_MUSIC_LIST = 2;
            Common.MODE_CHOICE_PLAY = 3;
            Common.MODE_MUSIC_LIST = -1;
            Common.MODE_SUB_ARTIST_LIST = -1;
            Common.MODE_SUB_FOLDER_LIST = -1;
            mode =Common.MODE_SUB_ALBUM_LIST;
        }else if(Common.CURRENT_SUB_MODE == Common.MAIN_INDEX_FOLDER){
            mode = Common.MODE_SUB_FOLDER_LIST = 1;
            Common.MODE_SUB_MUSIC_LIST = 2;
            Common.MODE_CHOICE_PLAY = 3;
            Common.MODE_MUSIC_LIST = -1;
            Common.MODE_SUB_ARTIST_LIST = -1;
            Common.MODE_SUB_ALBUM_LIST = -1;
            mode =Common.MODE_SUB_FOLDER_LIST;
        }else{
            // With CURRENT_SUB_MODE outside 1..5 the current MODE_MUSIC_LIST is returned
            // unchanged.
            mode = Common.MODE_MUSIC_LIST;
        }

        return mode;
    }

    //다음모드로 넘어갈 수 있는 상태인가?
    public static boolean isNextModeAvailable(int currentMode){
        // Compares against the renumbered MODE_CHOICE_PLAY, so its value depends on the last
        // getMainMode call.
        return currentMode != Common.MODE_CHOICE_PLAY;
    }
    public static boolean isPrevModeAvailable(int currentMode){
        return currentMode != Common.MODE_MAIN;
    }

    //재생 순서 모드를 0 -> 1 -> 2 -> 0 순서로 바꾼다.
    public static int nextSequencePlay(int currentMove){

        int result = -1;

        // Any other input gives -1.
        switch(currentMove){
            case MusicUtils.AUTO_PLAY:
                result = MusicUtils.SUFFLE_PLAY;
                break;
            case MusicUtils.SUFFLE_PLAY:
                result = MusicUtils.REPEAT_PLAY;
                break;
            case MusicUtils.REPEAT_PLAY:
                result = MusicUtils.AUTO_PLAY;
                break;
        }
        return result;
    }
}
