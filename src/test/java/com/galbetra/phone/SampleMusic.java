package com.galbetra.phone;

import static org.junit.Assert.assertTrue;

import java.io.File;

/**
 * The sample music of stubs/make_music.sh, made once into target/.
 */
public final class SampleMusic {
    /**
     * Synchronized and keyed on one cover file, so the script runs once for all tests, and again
     * only while that file is missing.
     */
    public static synchronized File dir() throws Exception {
        File dir = new File("target/sample-music");
        if (!new File(dir, "Ann/Blue/cover.png").isFile()) {
            Process process = new ProcessBuilder("sh", "stubs/make_music.sh", dir.getPath()).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IllegalStateException("stubs/make_music.sh failed");
            }
        }
        return dir;
    }

    /** A phone with the sample music on its SD card. */
    public static Phone phone() throws Exception {
        return new Phone(dir());
    }

    /** A phone playing the song at row of the song list (Apple, Banana, Kiwi, Lemon, Mango, Zebra). */
    public static Phone playing(int row) throws Exception {
        Phone phone = phone();
        phone.command("cw 1");
        phone.command("select");
        // Row 0 needs no turn: the song list opens on its first row.
        if (row > 0) {
            phone.command("cw " + row);
        }
        phone.command("select");
        return phone;
    }

    public static void assertShows(String screen, String part) {
        assertTrue(screen, screen.contains(part));
    }
}
