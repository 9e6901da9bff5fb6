/*
 * Reads the entries in stream order and rebuilds each one under dir/name, creating directories as
 * needed. An entry that escapes the target aborts with IOException, and entries written before it
 * stay on disk. Try-with-resources closes the zip stream on every exit, and with it the input.
 */
package com.bytedance.ug.sdk.niu.impl.feedback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip stream into the folder dir/name, refusing entries that would land outside it.
 */
public class ResourceUnzipper {
    public void unzip(InputStream input, String dir, String name) throws IOException {
        File target = new File(dir, name);
        // The trailing separator stops a sibling folder such as name2 from passing a prefix check
        // made against name.
        String targetPath = target.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(input)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are made for each file because a zip need not list its
                // directory entries before its files.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
