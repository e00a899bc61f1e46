/*
 * Drives the app through Phone's text commands on Robolectric and checks the player page against
 * the music service behind it. Most tests start from SampleMusic.playing, which starts a phone on
 * the six sample songs and selects one row of the song list; the restart test navigates a bare
 * phone itself. Each command returns the screen as text, matched in part by assertShows or line,
 * while position in milliseconds, player status and foreground state are read from the service
 * directly.
 */
package com.galbetra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static com.galbetra.phone.SampleMusic.assertShows;
import static com.galbetra.phone.SampleMusic.playing;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galbetra.common.IApodMusicService;
import com.galbetra.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The player page and the service behind it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {

    /**
     * Gives the first trimmed line that starts with key, or null when none does, so one field can
     * be compared across screens while the rest changes.
     */
    private static String line(String screen, String key) {
        for (String line : screen.split("\n")) {
            if (line.trim().startsWith(key)) {
                return line.trim();
            }
        }
        return null;
    }

    @Test
    public void playAreaPausesAndPlaysOnFromTheSamePlace() throws Exception {
        Phone phone = playing(0);
        // Kept so the check below can show that the time stays frozen while paused.
        String time = line(phone.command("wait 3"), "time:");
        String screen = phone.command("play");
        // Pausing drops the mode icon from the title bar and takes the service out of the
        // foreground.
        assertShows(screen, "title: Music [no icon]\n");
        assertTrue(shadowOf(phone.getService()).isForegroundStopped());
        int paused = phone.getService().getCurrentPlayBackPosition();
        assertEquals(time, line(phone.command("wait 3"), "time:"));
        assertEquals(paused, phone.getService().getCurrentPlayBackPosition());
        assertShows(phone.command("play"), "title: Now Playing [normal_repeat]\n");
        phone.command("wait 2");
        // Two seconds of renewed play add 2000 ms to the paused position, within 100 ms.
        assertEquals(paused + 2000, phone.getService().getCurrentPlayBackPosition(), 100);
    }

    @Test
    public void timerAdvancesOnceASecond() throws Exception {
        Phone phone = playing(0);
        assertShows(phone.command("screen"), "time: 0:00 / 0:53\n  seek: 0\n");
        assertShows(phone.command("wait 1"), "time: 0:01 / 0:53\n  seek: 2\n");
        assertShows(phone.command("wait 1"), "time: 0:02 / 0:53\n  seek: 4\n");
        // The seek bar rises two steps a second in these screens, so 4 seconds in shows 8.
        assertShows(phone.command("wait 2"), "time: 0:04 / 0:53\n  seek: 8\n");
    }

    @Test
    public void nextAndPrevWrapAndPrevRestartsAfterSevenSeconds() throws Exception {
        Phone phone = playing(0);
        // Prev on the first of the six songs wraps to the last, Zebra Song, and next from there
        // wraps back to Apple Song.
        assertShows(phone.command("prev"), "  song: Zebra Song\n  artist: Ann Arbor\n  album: Blue Album\n  count: 6 of 6\n  time: 0:00");
        assertShows(phone.command("next"), "  song: Apple Song\n  artist: Ann Arbor\n  album: Blue Album\n  count: 1 of 6\n  time: 0:00");
        assertShows(phone.command("next"), "  song: Banana Tune\n  artist: Bob Beat\n  album: Cold Album\n  count: 2 of 6\n  time: 0:00");
        phone.command("wait 8");
        // Eight seconds in, past seven, prev restarts Banana Tune at under a second; the second
        // prev, now near the start, goes back to Apple Song.
        assertShows(phone.command("prev"), "  song: Banana Tune\n  artist: Bob Beat\n  album: Cold Album\n  count: 2 of 6\n  time: 0:00");
        assertTrue(phone.getService().getCurrentPlayBackPosition() < 1000);
        assertShows(phone.command("prev"), "  song: Apple Song\n");
    }

    @Test
    public void selectCyclesThePlayModes() throws Exception {
        Phone phone = playing(2);
        // One select turns shuffle on and keeps Kiwi Tune, position 2, as the current song.
        assertShows(phone.command("select"), "title: Now Playing [shuffle_play]\npage: MusicPlayerFragment\n  song: Kiwi Tune\n");
        assertEquals(2, phone.getService().mCurrentPosition);
        java.util.Set<String> songs = new java.util.HashSet<String>();
        String screen = "";
        for (int i = 0; i < 6; i++) {
            screen = phone.command("next");
            songs.add(line(screen, "song:"));
        }
        assertEquals(6, songs.size());
        // Six shuffled nexts gave six different songs and ended on Kiwi Tune at 3 of 6, so the
        // count shows the song's place in the list, not in the shuffle.
        assertShows(screen, "  song: Kiwi Tune\n  artist: Bob Beat\n  album: Cold Album\n  count: 3 of 6\n");
        // In forever repeat, next and prev keep the same song; a third select brings normal repeat
        // back.
        assertShows(phone.command("select"), "title: Now Playing [forever_repeat]\n");
        String song = line(phone.command("screen"), "song:");
        assertEquals(song, line(phone.command("next"), "song:"));
        assertEquals(song, line(phone.command("prev"), "song:"));
        assertShows(phone.command("select"), "title: Now Playing [normal_repeat]\n");
    }

    @Test
    public void draggingOnThePlayerSeeksAPerCentANick() throws Exception {
        Phone phone = playing(0);
        // Ten nicks seek a tenth of the 53-second song: 5300 ms, shown as 0:05.
        assertShows(phone.command("cw 10"), "time: 0:05 / 0:53\n  seek: 9\n");
        assertEquals(5300, phone.getService().getCurrentPlayBackPosition(), 100);
        // Once paused by play, ten more nicks still seek: status reads 1 and the position lands
        // within 600 ms of 10070.
        phone.command("play");
        phone.command("cw 10");
        assertEquals(1, phone.getService().getMusicPlayerStatus());
        assertEquals(10070, phone.getService().getCurrentPlayBackPosition(), 600);
    }

    @Test
    public void theNextSongPlaysWhenOneEnds() throws Exception {
        Phone phone = playing(0);
        // Fifty-four seconds pass the end of the 53-second Apple Song, so Banana Tune follows and
        // the status is 0.
        assertShows(phone.command("wait 54"), "  song: Banana Tune\n  artist: Bob Beat\n  album: Cold Album\n  count: 2 of 6\n");
        assertEquals(0, phone.getService().getMusicPlayerStatus());
    }

    @Test
    public void aRestartedServicePlaysTheSavedSongFromTheSavedList() throws Exception {
        Phone phone = SampleMusic.phone();
        phone.command("cw 3");
        phone.command("select");
        phone.command("select");
        phone.command("cw 1");
        phone.command("select");
        phone.command("play");
        String saved = new String(Files.readAllBytes(new File(FileUtils.PATH_ROOT + "apod_classic.txt").toPath()));
        // These steps pick a song and pause it; the state file must then hold list mode 1, album
        // 1, music id 1 and play mode 0.
        assertShows(saved, "\"currentListMode\":1,\"currentAlbumID\":1,");
        assertShows(saved, "\"currentMusicID\":\"1\",\"currentPlayMode\":0");
        // A bound client stops the service before it ends.
        IApodMusicService.Stub.asInterface(phone.getService().onBind(null)).stop();
        phone.command("restart service");
        // The new service restores the saved song from the saved three-song list, as 2 of 3, and
        // shows play until the widget's play button starts it.
        assertShows(phone.command("widget add small"), "Apple Song / Ann Arbor / Blue Album / 2 of 3 button widget_play");
        assertShows(phone.command("widget play"), "Apple Song / Ann Arbor / Blue Album / 2 of 3 button widget_pause");
        assertEquals(0, phone.getService().getMusicPlayerStatus());
    }

    @Test
    public void leavingUnbindsAndAPausedPlayerRestartsTheActivityOnReturn() throws Exception {
        Phone phone = playing(0);
        // Leaving unbinds the activity from the service; returning while a song plays shows the
        // player page again.
        assertShows(phone.command("leave"), "app: in the background\n");
        assertFalse(shadowOf(phone.getActivity().getApplication()).getUnboundServiceConnections().isEmpty());
        assertShows(phone.command("return"), "page: MusicPlayerFragment\n  song: Apple Song\n");
        phone.command("play");
        Object before = phone.getActivity();
        phone.command("leave");
        // Leaving after a pause and returning gives a new activity on the main list, while the
        // service status is no longer 0.
        assertShows(phone.command("return"), "title: Music [no icon]\npage: MainListFragment\n  > Now Playing\n");
        assertNotSame(before, phone.getActivity());
        assertNotEquals(0, phone.getService().getMusicPlayerStatus());
    }
}
