/*
 * Writes a string to a file path as UTF-8 and creates any missing parent folders first; the
 * Context given to the constructor is not kept.
 */
package com.elvavik.atlas.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTools {

    public FileTools(Context context) {
    }

    /** Writes content (UTF-8) to the file at destPath, replacing what it held. */
    public void copyFile(String content, String destPath) throws IOException {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, and close runs in finally even when the
        // write throws.
        FileOutputStream out = new FileOutputStream(dest);
        try {
            out.write(content.getBytes("utf-8"));
        } finally {
            out.close();
        }
    }
}
