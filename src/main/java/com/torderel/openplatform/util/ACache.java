package com.torderel.openplatform.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file cache: one file a key under the app's cache directory. */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) throws IOException {
        Files.write(new File(dir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
    }
}
