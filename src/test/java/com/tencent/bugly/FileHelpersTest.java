/*
 * Checks the CacheManager and FileUtils report-folder helpers against temporary folders and the
 * app's report folders. Files are made with write, which stores each file's own name as its
 * content, so a later read proves which file was copied or moved. Folder contents are compared
 * through names, which sorts them. The tests show that suffix listing is case-sensitive and that
 * missing folders give empty lists. They also show that recursive deletes accept absent or null
 * targets, and that a copy from a missing source returns false and leaves no target.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util2.FileUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The report folder helpers the screens rest on: listing by suffix, deleting, creating and moving. */
public class FileHelpersTest extends AppTestBase {
    /**
     * Shared singleton, used by all three tests.
     */
    private final CacheManager cache = CacheManager.getInstance();

    @Test
    public void listsAndDeletesBySuffix() throws Exception {
        File dir = Files.createTempDirectory("report").toFile();
        write(new File(dir, "a.jpg"));
        write(new File(dir, "b.JPG"));
        write(new File(dir, "c.log"));
        // The path makes old.zip a folder, so the delete below shows that a folder matching the
        // suffix goes too.
        write(new File(dir, "old.zip/inner.txt"));

        // b.JPG is not listed: the suffix match is case-sensitive.
        assertEquals(Arrays.asList("a.jpg"), cache.listFileNamesWithSuffix(dir.getPath(), ".jpg"));
        assertEquals(Arrays.asList(new File(dir, "a.jpg").getAbsolutePath()),
                cache.listFilePathsWithSuffix(dir.getPath(), ".jpg"));
        assertTrue(FileUtils.hasFiles(dir.getPath(), ".log"));
        assertFalse(FileUtils.hasFiles(dir.getPath(), ".mp4"));
        String missing = new File(dir, "none").getPath();
        assertTrue(cache.listFileNamesWithSuffix(missing, ".jpg").isEmpty());
        assertTrue(cache.listFilePathsWithSuffix(missing, ".jpg").isEmpty());

        // the About screen's clean: a matching folder goes with its contents, other files stay
        cache.deleteFilesWithSuffix(dir.getPath(), ".zip");
        // The old.zip folder and its inner file are gone, while the .jpg, .JPG and .log files
        // remain.
        assertEquals(Arrays.asList("a.jpg", "b.JPG", "c.log"), names(dir));
    }

    @Test
    public void deletesRecursively() throws Exception {
        File root = Files.createTempDirectory("bugly").toFile();
        write(new File(root, "a/b/c.txt"));
        write(new File(root, "d.txt"));
        // clearDirectory empties the folder but keeps it; deleteRecursively below removes the
        // folder itself.
        cache.clearDirectory(root.getPath());
        assertTrue("clearing keeps the folder itself", root.isDirectory());
        assertEquals(Collections.emptyList(), names(root));

        write(new File(root, "a/b/c.txt"));
        cache.deleteRecursively(root);
        assertFalse(root.exists());
        // Deleting a folder that is already gone, passing null, and clearing a missing folder must
        // all finish without throwing.
        cache.deleteRecursively(root);
        cache.deleteRecursively(null);
        cache.clearDirectory(root.getPath());
    }

    @Test
    public void createsFoldersAndMovesFiles() throws Exception {
        // The name becomes a folder under getBuglyDir; it is created and its absolute path
        // returned.
        String report = FileUtils.getOrCreateDir(app, "20240101120000");
        assertTrue(new File(report).isDirectory());
        assertEquals(new File(FileUtils.getBuglyDir(app), "20240101120000").getAbsolutePath(), report);
        assertTrue(new File(FileUtils.getBugDir(app)).isDirectory());
        assertTrue(new File(cache.getBugDir(app)).isDirectory());
        assertTrue(FileUtils.listSubDirs(FileUtils.getBuglyDir(app)).contains(report));

        File staged = new File(FileUtils.getBugDir(app), "shot.jpg");
        write(staged);
        String target = report + File.separator + "captures";
        // The target folder does not exist yet: moveFile creates it, keeps the file name and
        // removes the source.
        FileUtils.moveFile(staged.getPath(), target);
        assertFalse(staged.exists());
        assertEquals("shot.jpg", new String(Files.readAllBytes(new File(target, "shot.jpg").toPath())));

        String copy = FileUtils.createTimestampedPathIn(report, ".jpg");
        // The returned name must be fourteen digits followed by the given suffix.
        assertTrue(copy, new File(copy).getName().matches("\\d{14}\\.jpg"));
        assertTrue(cache.copyFile(new File(target, "shot.jpg").getPath(), copy));
        assertEquals("shot.jpg", new String(Files.readAllBytes(new File(copy).toPath())));
        String lost = report + File.separator + "lost.jpg";
        // staged was moved away above, so this copy has no source and must return false without
        // creating lost.jpg.
        assertFalse(cache.copyFile(staged.getPath(), lost));
        assertFalse(new File(lost).exists());
    }

    /** Writes the file's own name into it, creating its folders. */
    private static void write(File file) throws Exception {
        // mkdirs on the parent lets nested paths such as a/b/c.txt be written in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), file.getName().getBytes("UTF-8"));
    }

    private static List<String> names(File dir) {
        // The order of dir.list is unspecified, so sorting keeps the equality checks stable.
        List<String> names = new ArrayList<>(Arrays.asList(dir.list()));
        Collections.sort(names);
        return names;
    }
}
