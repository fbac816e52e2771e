/*
 * Extracts every entry of a zip archive into a destination folder. Each file's bytes are copied
 * through one shared buffer, and missing folders are created on the way.
 */
package com.obmedor.videobench.tracking;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks the downloaded test video archive.
 */
public final class ZipUtils {

    /**
     * Extracts every entry of zip below destDir, creating folders as needed.
     *
     * @throws ZipException if the archive is damaged
     * @throws IOException if it cannot be read or an entry cannot be written,
     */
    public static void unzip(File zip, String destDir) throws ZipException, IOException {
        File dest = new File(destDir);
        // A folder that cannot be created is not reported here; the failure shows up as an
        // IOException when the first file is opened for writing.
        dest.mkdirs();
        ZipFile zipFile = new ZipFile(zip);
        try {
            byte[] buffer = new byte[64 * 1024];
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Files whose folders have no entry of their own still get them. The parent is
                // never null, since target lies below dest.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Each entry's streams are closed even when its copy fails.
                    out.close();
                    in.close();
                }
            }
        } finally {
            // The archive is closed on every path, and files already written before a failure stay
            // in place.
            zipFile.close();
        }
    }
}
