/*
 * Holds one process-wide map of bitmaps by string key that drops its least recently used entry
 * once it holds more than HARD_CACHE_CAPACITY.
 */
package com.galbetra.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class downloadImageCache {
    private static final int HARD_CACHE_CAPACITY = 100;
    /** A hard cache of downloaded bitmaps*/
    private final static HashMap<String, Bitmap> sHardBitmapCache =
        new LinkedHashMap<String, Bitmap>(50, 0.75f, true) {
            private static final long serialVersionUID = 3873791160108746660L;

            // The map is in access order (third constructor argument true), so get and put move an
            // entry to the end and the eldest is the least recently used. Returning true once a
            // put brings the size to 101 removes that entry, keeping at most 100.
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                if (size() > HARD_CACHE_CAPACITY) {
                    return true;
                }
                return false;
            }
    };
    /**
     * This returns the live map, so callers' puts and gets go through the same eviction.
     */
    public static HashMap<String, Bitmap> getDownloadImageMap(){
        return sHardBitmapCache;
    }
    /**
     * Clears the image cache used internally to improve performance.
     */
    static public void clearHardCache() {
        sHardBitmapCache.clear();
    }
}
