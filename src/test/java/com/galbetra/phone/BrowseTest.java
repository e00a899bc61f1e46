/*
 * Drives the app through Phone's text commands (wheel turns, select, menu, back, wait) and
 * compares the screen text they return, using reflection only to reach the wheel's sound pool. The
 * sample music gives six songs by three artists on three albums in three folders; one test builds
 * its own folder tree to show how folders and same-named albums are listed.
 */
package com.galbetra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static com.galbetra.phone.SampleMusic.assertShows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galbetra.common.WheelSound;
import com.galbetra.main.BaseControlActivity;
import com.galbetra.main.R;
import com.galbetra.model.MusicInformationObject;
import com.galbetra.util.MusicUtils;
import com.galbetra.view.DialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * Browsing with the wheel and playing a chosen song.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    /**
     * mSoundPool is a private static field of WheelSound, read by reflection so Robolectric's
     * shadow can report which sounds were played.
     */
    private static SoundPool tickSounds() throws Exception {
        Field field = WheelSound.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(null);
    }

    @Test
    public void theWheelMovesTheHighlightAndTicksOnlyWhileItMoves() throws Exception {
        Phone phone = SampleMusic.phone();
        shadowOf(tickSounds()).clearPlayed();
        // The main menu has five rows, so nine nicks stop at Folder rather than wrapping, and the
        // move ticks; a further nick cannot move and plays no tick.
        assertShows(phone.command("cw 9"), "    Album\n  > Folder\n");
        assertTrue(shadowOf(tickSounds()).wasResourcePlayed(R.raw.tick_sound));
        shadowOf(tickSounds()).clearPlayed();
        assertShows(phone.command("cw 1"), "  > Folder\n");
        assertFalse(shadowOf(tickSounds()).wasResourcePlayed(R.raw.tick_sound));
        assertShows(phone.command("ccw 9"), "  > Now Playing\n");
        phone.command("cw 1");
        phone.command("select");
        // In the song list one nick anticlockwise from the top stays on Apple, and twenty
        // clockwise stop on the sixth and last song, Zebra.
        assertShows(phone.command("ccw 1"), "  > Apple Song - Ann Arbor\n");
        assertShows(phone.command("cw 20"), "    Mango Song - Ann Arbor\n  > Zebra Song - Ann Arbor\n");
        // One nick anticlockwise across the top of the ring, where the angle wraps.
        DialView dial = (DialView) phone.getActivity().findViewById(R.id.apod_wheel);
        // Down, move and up share one down time and come 20 ms apart; the result is one row up,
        // from Zebra to Mango.
        long down = SystemClock.uptimeMillis();
        Phone.touch(dial, down, down, MotionEvent.ACTION_DOWN, 171);
        Phone.touch(dial, down, down + 20, MotionEvent.ACTION_MOVE, 189.5);
        Phone.touch(dial, down, down + 40, MotionEvent.ACTION_UP, 189.5);
        assertShows(phone.command("screen"), "  > Mango Song - Ann Arbor\n    Zebra Song - Ann Arbor\n");
    }

    @Test
    public void songListPlaysTheChosenSong() throws Exception {
        Phone phone = SampleMusic.phone();
        phone.command("cw 1");
        // Songs are listed by title; one nick then select plays Banana, the second song, counted 2
        // of 6.
        assertShows(phone.command("select"), "page: SongListFragment\n  > Apple Song - Ann Arbor\n    Banana Tune - Bob Beat\n"
                + "    Kiwi Tune - Bob Beat\n    Lemon Air - Cara Chord\n    Mango Song - Ann Arbor\n    Zebra Song - Ann Arbor\n");
        phone.command("cw 1");
        assertShows(phone.command("select"), "title: Now Playing [normal_repeat]\npage: MusicPlayerFragment\n"
                + "  song: Banana Tune\n  artist: Bob Beat\n  album: Cold Album\n  count: 2 of 6\n  time: 0:00 / 0:56\n");
        assertEquals(0, phone.getService().getMusicPlayerStatus());
    }

    @Test
    public void artistListShowsThatArtistsSongs() throws Exception {
        Phone phone = SampleMusic.phone();
        phone.command("cw 2");
        assertShows(phone.command("select"), "page: SubListFragment\n  > Ann Arbor\n    Bob Beat\n    Cara Chord\n");
        phone.command("cw 1");
        // Choosing Bob Beat lists only that artist's two songs, and playing the first counts it 1
        // of 2, so the play list is that artist's songs alone.
        String screen = phone.command("select");
        assertShows(screen, "page: SongListFragment\n  > Banana Tune - Bob Beat\n    Kiwi Tune - Bob Beat\n");
        assertFalse(screen, screen.contains("Ann Arbor"));
        assertShows(phone.command("select"), "  song: Banana Tune\n  artist: Bob Beat\n  album: Cold Album\n  count: 1 of 2\n");
    }

    @Test
    public void albumListShowsItsSongsInTrackOrder() throws Exception {
        Phone phone = SampleMusic.phone();
        phone.command("cw 3");
        // Blue Album's songs come in track order, Zebra before Apple and Mango, not by title;
        // Apple, second, counts 2 of 3.
        assertShows(phone.command("select"), "page: SubListFragment\n  > Blue Album\n    Cold Album\n    Dawn Album\n");
        assertShows(phone.command("select"), "page: SongListFragment\n  > Zebra Song - Ann Arbor\n"
                + "    Apple Song - Ann Arbor\n    Mango Song - Ann Arbor\n");
        phone.command("cw 1");
        assertShows(phone.command("select"), "  song: Apple Song\n  artist: Ann Arbor\n  album: Blue Album\n  count: 2 of 3\n");
        // The album-mode lookup with 2 returns Cold Album's two songs, Banana first.
        ArrayList<MusicInformationObject> cold = MusicUtils.getMp3Datas(phone.getActivity(), MusicUtils.MODE_ALBUM_LIST, 2);
        assertEquals(2, cold.size());
        assertEquals("Banana Tune", MusicUtils.getTitleFromMusicID(phone.getActivity(), cold.get(0).getmMusicId()));
    }

    @Test
    public void aFolderListsOnlyItsOwnSongsAndSameNamedAlbumsStayApart() throws Exception {
        // Blue's songs in a subfolder of Ann, and a Cold Album song in Ann itself.
        Path from = SampleMusic.dir().toPath();
        Path to = Files.createTempDirectory("music");
        for (String file : new String[] {"Ann/Blue/zebra.mp3", "Ann/Blue/apple.mp3", "Bob/Cold/banana.mp3"}) {
            Files.createDirectories(to.resolve(file).getParent());
            Files.copy(from.resolve(file), to.resolve(file));
        }
        // Kiwi goes into Ann itself, so Ann holds one song and its Blue subfolder two.
        Files.copy(from.resolve("Bob/Cold/kiwi.mp3"), to.resolve("Ann/kiwi.mp3"));
        Phone phone = new Phone(to.toFile());
        phone.command("cw 4");
        assertShows(phone.command("select"), "  > /Music/Ann/Blue\n    /Music/Ann\n    /Music/Bob/Cold\n");
        // /Music/Ann lists only Kiwi and leaves out Apple from the subfolder, so a folder's songs
        // exclude those of folders below it.
        phone.command("cw 1");
        String screen = phone.command("select");
        assertShows(screen, "page: SongListFragment\n  > Kiwi Tune - Bob Beat\n");
        assertFalse(screen, screen.contains("Apple Song"));
        phone.command("menu");
        phone.command("menu");
        phone.command("cw 3");
        assertShows(phone.command("select"), "  > Blue Album\n    Cold Album\n    Cold Album\n");
        // The two Cold Album entries stay apart: the second lists Banana without Kiwi.
        phone.command("cw 2");
        screen = phone.command("select");
        assertShows(screen, "page: SongListFragment\n  > Banana Tune - Bob Beat\n");
        assertFalse(screen, screen.contains("Kiwi Tune"));
    }

    @Test
    public void folderListShowsFoldersWithoutTheSdCardRoot() throws Exception {
        Phone phone = SampleMusic.phone();
        phone.command("cw 4");
        // The folder paths start at /Music, with the sample's root left off; choosing Cara, two
        // nicks down, gives its one song, counted 1 of 1.
        assertShows(phone.command("select"), "page: SubListFragment\n  > /Music/Ann/Blue\n    /Music/Bob/Cold\n    /Music/Cara\n");
        phone.command("cw 2");
        assertShows(phone.command("select"), "page: SongListFragment\n  > Lemon Air - Cara Chord\n");
        assertShows(phone.command("select"), "  song: Lemon Air\n  artist: Cara Chord\n  album: Dawn Album\n  count: 1 of 1\n");
    }

    @Test
    public void nowPlayingOpensThePlayerOnlyWhileASongPlays() throws Exception {
        Phone phone = SampleMusic.phone();
        // Pressed on a new start before the service connection arrives.
        ActivityController<BaseControlActivity> early = Robolectric.buildActivity(BaseControlActivity.class).create().start().resume();
        early.get().findViewById(R.id.apod_select_btn).performClick();
        assertEquals("No song is playing now.", ShadowToast.getTextOfLatestToast());
        early.pause().stop().destroy();
        // With nothing played yet, Now Playing gives the same toast and stays on the main menu.
        assertShows(phone.command("select"), "toast: No song is playing now.\ntitle: Music [no icon]\npage: MainListFragment\n");
        phone.command("cw 1");
        phone.command("select");
        phone.command("select");
        // Five seconds of play, then two menu presses back to the main menu and one nick up to Now
        // Playing.
        phone.command("wait 5");
        phone.command("menu");
        phone.command("menu");
        phone.command("ccw 1");
        String screen = phone.command("select");
        // The expected time is built from the service's position as 0:0 plus the seconds, so the
        // check holds for four to nine seconds played.
        int playedSeconds = phone.getService().getCurrentPlayBackPosition() / 1000;
        assertTrue(playedSeconds >= 4);
        assertShows(screen, "page: MusicPlayerFragment\n  song: Apple Song\n  artist: Ann Arbor\n"
                + "  album: Blue Album\n  count: 1 of 6\n  time: 0:0" + playedSeconds + " / 0:53\n");
    }

    @Test
    public void menuStepsBackToTheMainMenuAndBackCloses() throws Exception {
        Phone phone = SampleMusic.phone();
        // Three selects open the album list, Blue's songs and the player on Zebra; each menu then
        // steps back one page, keeping the highlight, and on the main menu it changes nothing.
        phone.command("cw 3");
        phone.command("select");
        phone.command("select");
        phone.command("select");
        assertShows(phone.command("menu"), "page: SongListFragment\n  > Zebra Song - Ann Arbor\n");
        assertShows(phone.command("menu"), "page: SubListFragment\n");
        assertShows(phone.command("menu"), "page: MainListFragment\n  > Now Playing\n");
        assertShows(phone.command("menu"), "page: MainListFragment\n  > Now Playing\n");
        phone.command("cw 1");
        assertShows(phone.command("select"), "page: SongListFragment\n  > Apple Song - Ann Arbor\n");
        // Five nicks from Apple reach Zebra, and after playing it menu returns to the song list
        // with Zebra still highlighted.
        phone.command("cw 5");
        assertShows(phone.command("select"), "  song: Zebra Song\n");
        assertShows(phone.command("menu"), "page: SongListFragment\n");
        assertShows(phone.command("screen"), "    Mango Song - Ann Arbor\n  > Zebra Song - Ann Arbor\n");
        Object activity = phone.getActivity();
        // Back from the song list closes the app rather than stepping back a page.
        assertShows(phone.command("back"), "app: closed\n");
        assertNotSame(null, activity);
    }
}
