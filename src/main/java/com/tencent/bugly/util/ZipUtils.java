/*
 * Packs files and directory trees into one zip archive. zipFiles opens a CRC-checked output and
 * hands each top-level file to addEntry, which recurses through addDirectory and addFile. Each
 * entry name is the parent prefix plus the file name, so a top-level directory becomes a folder at
 * the archive root and its contents keep their relative paths.
 */
package com.tencent.bugly.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static ZipUtils instance = null;

    public static ZipUtils getInstance() {
        if (instance == null) {
            instance = new ZipUtils();
        }
        return instance;
    }

    private void addEntry(File file, ZipOutputStream zos, String dir) throws IOException {
        if (file.isDirectory()) {
            addDirectory(file, zos, dir);
        } else {
            addFile(file, zos, dir);
        }
    }

    private void addDirectory(File file, ZipOutputStream zos, String dir) throws IOException {
        File[] files = file.listFiles();
        // An empty directory gets its own entry ending in "/", which zip treats as a directory; a
        // non-empty directory appears only as the prefix in its children's names.
        if (files.length < 1) {
            ZipEntry entry = new ZipEntry(dir + file.getName() + "/");
            zos.putNextEntry(entry);
            zos.closeEntry();
        }

        for (File child : files) {
            // The prefix grows by one level per recursion; for example, a file log.txt in
            // directory logs under a top-level directory bug is stored as bug/logs/log.txt.
            addEntry(child, zos, dir + file.getName() + "/");
        }
    }

    private void addFile(File file, ZipOutputStream zos, String dir) throws IOException {
        ZipEntry entry = new ZipEntry(dir + file.getName());
        zos.putNextEntry(entry);

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        // Copies in 1 KB chunks, and the file's input stream is closed in finally even if a write
        // fails.
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while (true) {
                len = bis.read(buffer, 0, buffer.length);
                if (len == -1)
                    break;
                zos.write(buffer, 0, len);
            }
        } finally {
            bis.close();
        }
        zos.closeEntry();
    }

    public void zipFiles(File[] files, String zipPath) throws IOException {
        CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(zipPath), new CRC32());
        ZipOutputStream zos = new ZipOutputStream(cos);
        try {
            for (File file : files) {
                addEntry(file, zos, "");
            }
            zos.flush();
        } finally {
            // close writes the zip central directory and closes the file stream, also when an
            // entry failed; the archive is incomplete until then.
            zos.close();
        }
    }

    public void reset() {
        instance = null;
    }
}
