/*
 * Robolectric tests of the app's helpers, each building only what it needs: an activity with one
 * container for dialogs and fragment slides, files under FileUtils.PATH_ROOT, the shared image
 * cache, the display-information cache read from the sample music, the vibrator and saved user
 * lists. The image cache test clears that shared map before filling it.
 */
package com.galbetra.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.galbetra.common.Common;
import com.galbetra.common.IntensiveAnimation;
import com.galbetra.common.WheelSound;
import com.galbetra.phone.Phone;
import com.galbetra.phone.SampleMusic;
import com.galbetra.util.FileUtils;
import com.galbetra.util.MusicUtils;
import com.galbetra.util.downloadImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/**
 * The helper calls the app's code offers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
    /**
     * View id given to the container that every fragment test places pages into.
     */
    private static final int CONTAINER = 0x1234;

    /**
     * A bare page whose only view is an empty FrameLayout, enough for a transaction to attach it
     * to the container.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    /**
     * Builds a created, started and resumed activity and makes the container its whole content, so
     * fragment transactions find CONTAINER.
     */
    private static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        return activity;
    }

    @Test
    public void loadingDialogStaysOnBackAndReplacesTheLastOne() {
        Activity activity = activity();
        Common.showProgressDlg(activity, "");
        Dialog first = ShadowDialog.getLatestDialog();
        // After Back the loading dialog still shows, and a second call puts a new dialog in place
        // of the first instead of stacking them; dismissal also clears the stored Common.mDialog.
        first.onBackPressed();
        assertTrue(first.isShowing());
        Common.showProgressDlg(activity, "");
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        Common.dismissProgressDlg();
        assertFalse(second.isShowing());
        assertNull(Common.mDialog);
    }

    @Test
    public void fragmentSlideGoesOnTheBackStack() {
        Activity activity = activity();
        Page page = new Page();
        // MOVE_TO_THE_NEXT both replaces the container's page and records a back stack entry,
        // which popping takes away again.
        IntensiveAnimation.setViewByAnimation(activity, CONTAINER, page, IntensiveAnimation.MOVE_TO_THE_NEXT);
        activity.getFragmentManager().executePendingTransactions();
        assertSame(page, activity.getFragmentManager().findFragmentById(CONTAINER));
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        // What Android's Back does with a back stack (Robolectric's Activity.onBackPressed only finishes).
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        // Running the main looper for a second lets work queued on the main thread finish before
        // the container is checked; by then it holds no page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(activity.getFragmentManager().findFragmentById(CONTAINER));

        // Only the fluid type keeps its end state, and the last two arguments come back as start
        // offset 5 and duration 300.
        Animation fluid = IntensiveAnimation.getCustomAnimation(IntensiveAnimation.ANI_TYPE_FLUID, 0, 10, 0, 10, 5, 300);
        Animation horizontal = IntensiveAnimation.getCustomAnimation(IntensiveAnimation.ANI_TYPE_HORIZONTAL, 0, 10, 0, 1, 5, 300);
        assertTrue(fluid.getFillAfter());
        assertFalse(horizontal.getFillAfter());
        assertEquals(300, horizontal.getDuration());
        assertEquals(5, horizontal.getStartOffset());
    }

    @Test
    public void bitmapFilesRoundTripUnderTheAppFolder() throws Exception {
        new Phone(null);
        // The app folder is made before the write so the file has a place; 12 by 7 differ, so a
        // swapped width and height would fail.
        new java.io.File(FileUtils.PATH_ROOT).mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileUtils.writeFileForBitmap(bitmap, "art.png");
        Drawable drawable = FileUtils.getDrawableFromFile("art.png");
        assertEquals(12, drawable.getIntrinsicWidth());
        assertEquals(7, drawable.getIntrinsicHeight());
        byte[] png = FileUtils.getByteFromBitmap(bitmap);
        // The first four bytes are the PNG signature, so getByteFromBitmap encodes as PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void imageCacheDropsTheLeastRecentlyUsedPastAHundred() {
        Map<String, Bitmap> cache = downloadImageCache.getDownloadImageMap();
        // The map is shared, so earlier entries are cleared first.
        downloadImageCache.clearHardCache();
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) {
            cache.put("k" + i, bitmap);
        }
        // Reading k0 makes k1 the least recently used, so adding k100 as the hundred-and-first
        // entry drops k1 and leaves 100 entries.
        cache.get("k0");
        cache.put("k100", bitmap);
        assertEquals(100, cache.size());
        assertTrue(cache.containsKey("k0"));
        assertFalse(cache.containsKey("k1"));
    }

    @Test
    public void displayCachesAreOverwrittenOnlyWhereCachedAndCanBeCleared() throws Exception {
        Phone phone = SampleMusic.phone();
        String apple = MusicUtils.getMp3Datas(phone.getActivity()).get(0).getmMusicId();
        assertEquals("Apple Song", MusicUtils.getTitleFromMusicID(phone.getActivity(), apple));
        // The title had been read once before the override and now shows it; the artist had not
        // and still comes from the media store. Clearing the cache brings the stored title back.
        MusicUtils.setCacheInformation(apple, "Renamed", "Someone", "Somewhere");
        assertEquals("Renamed", MusicUtils.getTitleFromMusicID(phone.getActivity(), apple));
        assertEquals("Ann Arbor", MusicUtils.getArtistFromMusicID(phone.getActivity(), apple));
        MusicUtils.clearDisplayInfoListCache();
        assertEquals("Apple Song", MusicUtils.getTitleFromMusicID(phone.getActivity(), apple));
        // A song that is no longer in the media store has no information.
        assertNull(MusicUtils.getTitleFromMusicID(phone.getActivity(), "999"));
        assertNull(MusicUtils.getArtistFromMusicID(phone.getActivity(), "999"));
        assertNull(MusicUtils.getAlbumTitleFromMusicID(phone.getActivity(), "999"));
        // The numeric lookups for the missing id give 0 instead of null.
        assertEquals(0, MusicUtils.getSongDurationFromMusicID(phone.getActivity(), "999"));
        assertEquals(0, MusicUtils.getTrackNumberFromMusicID(phone.getActivity(), "999"));
    }

    @Test
    public void vibrationLastsAHundredMilliseconds() {
        // initVibrator is called before playVibrator, which the shadow then reports as a single
        // 100 ms vibration.
        WheelSound.initVibrator(RuntimeEnvironment.getApplication());
        WheelSound.playVibrator();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void userPlaylistsAreEditedAndKeptInTheSavedStateFile() {
        FileMusicInformation info = new FileMusicInformation();
        info.addUserAddListAtIndex("Road");
        info.addUserAddListAtIndex("Home");
        info.setCurrentUserListName(0, "Trip");
        // A second add of the same song returns false; after deleting id "1" and the list at index
        // 1, one list named Trip holding song 2 remains.
        assertTrue(info.addUserMusicAtListIndex(0, new MusicInformationObject("/a.mp3", "1", 1, 1, 3000000, 1)));
        assertFalse(info.addUserMusicAtListIndex(0, new MusicInformationObject("/a.mp3", "1", 1, 1, 3000000, 1)));
        assertTrue(info.addUserMusicAtListIndex(0, new MusicInformationObject("/b.mp3", "2", 1, 1, 3000000, 2)));
        info.deleteUserMusicAtListIndex(0, "1");
        info.deleteUserListAtIndex(1);

        String path = FileUtils.PATH_ROOT + FileUtils.PATH_SAVE_NAME;
        // Writing and reading back through the save file keeps list names and song fields, down to
        // the track number.
        assertTrue(FileUtils.writeFile(info, path));
        FileMusicInformation loaded = FileUtils.loadFile(path);
        assertEquals(1, loaded.getUserInfoAllList().size());
        assertEquals("Trip", loaded.getUserInfoAllList().get(0).listName);
        assertEquals(1, loaded.getUserListAtIndex(0).size());
        assertEquals("2", loaded.getUserListAtIndex(0).get(0).getmMusicId());
        assertEquals(2, loaded.getUserListAtIndex(0).get(0).getmTrackNumber());
    }
}
