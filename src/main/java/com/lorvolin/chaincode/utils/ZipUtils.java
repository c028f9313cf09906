/*
 * Unpacks a zip archive into a folder and returns the first unpacked file with the given name.
 * Entries are written in archive order through one shared buffer. Each file's streams are closed
 * before the next entry starts, and the archive is closed even when an entry fails.
 */
package com.lorvolin.chaincode.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具类
 */
public class ZipUtils {

    /**
     * Unpacks every entry of zipFile into folderPath and returns the unpacked file whose name is
     * fileName (in any sub-folder), or null when the archive has no such file.
     */
    public static File upZipFile(File zipFile, String folderPath, String fileName) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File found = null;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            byte[] buffer = new byte[IOUtils.IO_BUFFER_SIZE];
            // The canonical path resolves ".." steps and links, so an entry named like "../x"
            // resolves outside the folder and is caught below.
            String folderCanonical = folder.getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                // The separator is appended so that a sibling such as "out2" does not pass as
                // inside "out". The folder itself is allowed. Throwing stops the whole unpack, and
                // files already written stay on disk.
                if (!targetCanonical.equals(folderCanonical)
                        && !targetCanonical.startsWith(folderCanonical + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    CloseableUtils.close(in);
                    CloseableUtils.close(out);
                }
                // Only the first match is kept. The name is compared on the last path part only,
                // so the entry "a/b.txt" matches fileName "b.txt".
                if (found == null && target.getName().equals(fileName)) {
                    found = target;
                }
            }
        } finally {
            zf.close();
        }
        return found;
    }
}
