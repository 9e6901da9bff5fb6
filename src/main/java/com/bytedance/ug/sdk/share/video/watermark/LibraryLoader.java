/*
 * Loads a native library by name. The name is first offered to an optional custom Loader, and the
 * code falls back to System.loadLibrary when no loader is set or the loader returns false.
 */
package com.bytedance.ug.sdk.share.video.watermark;

public class LibraryLoader {

    /**
     * Volatile, so every read sees the latest write from any thread; while it is null, each load
     * goes to the system loader.
     */
    private static volatile Loader loader = null;

    public static void load(String name) {
        if (loader != null && loader.load(name)) {
            return;
        }
        SystemLoader systemLoader = new SystemLoader();
        systemLoader.load(name);
    }

    public interface Loader {
        boolean load(String name);
    }

    static class SystemLoader implements Loader {
        @Override
        public boolean load(String name) {
            System.loadLibrary(name);
            return true;
        }
    }

}
