/*
 * Stores each string value as a UTF-8 file named after its key, in an ACache folder under the app
 * cache directory. get creates the folder when it is missing. put overwrites an existing file and
 * throws IOException on failure.
 */
package com.torderel.openplatform.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 文件缓存：应用缓存目录下每个key一个文件 */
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
