package com.galbetra.phone;

import java.io.File;

/**
 * The sample music of stubs/make_music.sh, made once into target/.
 */
public final class SampleMusic {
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
}
