/*
 * Checks that playback follows controls from outside the activity: notification buttons,
 * home-screen widgets, a headset unplug and phone call states, each given as a Phone command.
 * Results are read from the screen text and from the service's position and status.
 */
package com.galbetra.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static com.galbetra.phone.SampleMusic.assertShows;
import static com.galbetra.phone.SampleMusic.phone;
import static com.galbetra.phone.SampleMusic.playing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Playback driven from outside the app: notification, widgets, headset and calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutsideTest {

    @Test
    public void notificationShowsTheSongAndItsButtonsAct() throws Exception {
        Phone phone = playing(0);
        // Apple has album art and Banana shows the default, so the art label tracks the current
        // song.
        assertShows(phone.command("notification"), "notification: Apple Song / Ann Arbor art album\n");
        phone.command("next");
        assertShows(phone.command("notification"), "notification: Banana Tune / Bob Beat art default\n");
        assertShows(phone.command("notification next"), "notification: Kiwi Tune / Bob Beat art default\n");
        // Pausing from the notification removes it and the title icon; the status reads 1, as
        // after every pause in these tests.
        String screen = phone.command("notification pause");
        assertShows(screen, "notification: none\n");
        assertShows(screen, "title: Music [no icon]\n");
        assertEquals(1, phone.getService().getMusicPlayerStatus());
    }

    @Test
    public void widgetsFollowTheServiceAndTheirButtonsAct() throws Exception {
        Phone phone = phone();
        // Widgets placed before anything plays show empty text, the play image and the normal
        // repeat mode; one added later is filled at once from the current song.
        assertShows(phone.command("widget add small"), "widget 1:  /  /  /  button widget_play mode normal_repeat\n");
        assertShows(phone.command("widget add big"), "widget 2:  /  /  /  button widget_play mode normal_repeat art none\n");
        phone.command("cw 1");
        phone.command("select");
        phone.command("select");
        String screen = phone.command("widget");
        assertShows(screen, "widget 1: Apple Song / Ann Arbor / Blue Album / 1 of 6 button widget_pause mode normal_repeat\n");
        assertShows(screen, "widget 2: Apple Song / Ann Arbor / Blue Album / 1 of 6 button widget_pause mode normal_repeat art album\n");
        assertShows(phone.command("widget add small"),
                "widget 3: Apple Song / Ann Arbor / Blue Album / 1 of 6 button widget_pause mode normal_repeat\n");
        // Next from one widget updates both; the big one's art follows the song, default for
        // Banana.
        screen = phone.command("widget next");
        assertShows(screen, "widget 1: Banana Tune / Bob Beat / Cold Album / 2 of 6 button widget_pause mode normal_repeat\n");
        assertShows(screen, "widget 2: Banana Tune / Bob Beat / Cold Album / 2 of 6 button widget_pause mode normal_repeat art default\n");
        assertShows(phone.command("widget prev"), "widget 2: Apple Song / Ann Arbor / Blue Album / 1 of 6 button widget_pause");
        // Mode goes from normal repeat to shuffle, and play toggles to paused, showing the play
        // image again.
        assertShows(phone.command("widget mode"), "widget 2: Apple Song / Ann Arbor / Blue Album / 1 of 6 button widget_pause mode shuffle_play");
        assertShows(phone.command("widget play"), "widget 2: Apple Song / Ann Arbor / Blue Album / 1 of 6 button widget_play mode shuffle_play");
        assertEquals(1, phone.getService().getMusicPlayerStatus());
        Object before = phone.getActivity();
        // Go opens a fresh activity on the main menu.
        assertShows(phone.command("widget go"), "page: MainListFragment\n");
        assertNotSame(before, phone.getActivity());
    }

    @Test
    public void theOpenPlayerStopsOnAnUnplugAndShowsANotificationSkip() throws Exception {
        Phone phone = playing(0);
        phone.command("wait 2");
        // After an unplug the position stays at 0:02 through three more seconds and the title icon
        // is gone; play then resumes, and a notification skip starts the next song at 0:00.
        phone.command("unplug");
        assertEquals(1, phone.getService().getMusicPlayerStatus());
        String screen = phone.command("wait 3");
        assertShows(screen, "title: Music [no icon]\n");
        assertShows(screen, "time: 0:02 / 0:53\n");
        phone.command("play");
        screen = phone.command("notification next");
        assertShows(screen, "song: Banana Tune\n");
        assertShows(screen, "count: 2 of 6\n  time: 0:00 / 0:56\n");
    }

    @Test
    public void aCallPausesPlaybackUntilItEndsButLeavesAUserPause() throws Exception {
        Phone phone = playing(0);
        // Ringing freezes the position; going off hook and back to idle resumes it, about 2000 ms
        // on after two seconds.
        phone.command("call ring");
        int position = phone.getService().getCurrentPlayBackPosition();
        phone.command("wait 2");
        assertEquals(position, phone.getService().getCurrentPlayBackPosition());
        phone.command("call offhook");
        phone.command("call idle");
        phone.command("wait 2");
        assertEquals(position + 2000, phone.getService().getCurrentPlayBackPosition(), 100);

        // Here play toggles to a pause by the user, and a ring then idle does not resume it.
        phone.command("play");
        position = phone.getService().getCurrentPlayBackPosition();
        phone.command("call ring");
        phone.command("call idle");
        phone.command("wait 2");
        assertEquals(position, phone.getService().getCurrentPlayBackPosition());
        assertEquals(1, phone.getService().getMusicPlayerStatus());

        // A service ended while playing no longer hears calls.
        phone.command("play");
        phone.command("restart service");
        phone.command("call ring");
        // The status reads 2 rather than the 1 each pause above gives.
        assertEquals(2, phone.getService().getMusicPlayerStatus());
    }
}
