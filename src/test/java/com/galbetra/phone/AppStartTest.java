/*
 * Checks the app's first screen: with the sample music it opens on the main menu with Now Playing
 * highlighted, and with no music it shows a toast and closes.
 */
package com.galbetra.phone;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnSampleMusicWithTheMenu() throws Exception {
        Phone phone = SampleMusic.phone();
        String screen = phone.screen();
        assertTrue(screen, screen.contains("title: Music [no icon]\npage: MainListFragment\n"
                + "  > Now Playing\n    Song\n    Artist\n    Album\n    Folder\n"));
        // Two clockwise nicks move the highlight from Now Playing past Song to Artist.
        screen = phone.command("cw 2");
        assertTrue(screen, screen.contains("    Song\n  > Artist\n"));
    }

    @Test
    public void anSdCardWithoutMusicClosesTheApp() throws Exception {
        String screen = new Phone(null).screen();
        assertTrue(screen, screen.contains("toast: You must have Mp3 Files in SDCARD\napp: closed"));
    }
}
