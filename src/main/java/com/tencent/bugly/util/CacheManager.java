package com.tencent.bugly.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Singleton that picks the SDK storage directory and builds, lists and deletes the files under it.
 */
public class CacheManager {
    private static CacheManager instance = null;
    private static final String LOG_TAG = CacheManager.class.getName();
    private String cachedBaseDir = null;
    private String sdkDirName = "bugly_sdk";
    private String bugDirName = "bug";
    public final String jpgSuffix = ".jpg";
    public final String logSuffix = ".log";
    public final String txtSuffix = ".txt";
    public final String zipSuffix = ".zip";
    public final String propertiesFileName = "bug.properties";

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * get base directory
     */
    public String getBaseDir(Context context) {
        String dirPath = null;
        // The first result is cached for the life of this instance, so later storage changes are
        // not seen until resetInstance and a fresh getInstance.
        if (cachedBaseDir != null) {
            return cachedBaseDir;
        }
        // The internal files directory is the fallback, kept when storage is unmounted or no
        // candidate directory can be created.
        cachedBaseDir = context.getFilesDir().getPath() + File.separator + sdkDirName;
        String sdcardStat = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardStat)) {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Candidates are tried in order and the first whose directory exists after mkdirs
            // wins, so the reported external storage directory is preferred over the fixed mount
            // paths.
            String[] dirArray = new String[]{
                    dirPath,
                    "/sdcard",
                    "/mnt/sdcard",
                    "/mnt/sdcard2",
                    "/mnt/ext_sdcard",
                    "/storage/sdcard0",
                    "/storage/sdcard1",
                    "/mnt/sdcard/tencent"
            };
            for (int i = 0; i < dirArray.length; i++) {
                String baseDir = dirArray[i] + File.separator + sdkDirName;
                File tencentDir = new File(baseDir);
                tencentDir.mkdirs();
                if (tencentDir.exists()) {
                    cachedBaseDir = baseDir;
                    break;
                }
            }
        } else {
            // Only this branch creates the internal fallback directory.
            File tencentDir = new File(cachedBaseDir);
            if (!tencentDir.exists()) {
                tencentDir.mkdirs();
            }
        }
        return cachedBaseDir;
    }

    /**
     * list all files with the constraint of suffix in directory
     * @param dirPath: directory
     * @param suffix: suffix string
     * @return names of files with the constraint of suffix in directory
     */
    public List listFileNamesWithSuffix(String dirPath, String suffix) {
        // Returns bare names, not paths. A missing directory gives an empty list. The suffix match
        // is case-sensitive and also takes subdirectories whose names end with it.
        List fileNameList = new ArrayList();
        File[] fileList = new File(dirPath).listFiles();
        if (fileList == null) {
            // directory not exist
            return fileNameList;
        }
        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];
            if (file.getName().endsWith(suffix)) {
                fileNameList.add(file.getName());
            }
        }
        return fileNameList;
    }

    /**
     * list all files with the constraint of suffix in directory
     * @param dirPath: directory
     * @param suffix: suffix string
     * @return absolute paths of files with the constraint of suffix in directory
     */
    public List listFilePathsWithSuffix(String dirPath, String suffix) {
        List filePathList = new ArrayList();
        File[] fileList = new File(dirPath).listFiles();
        if (fileList == null || fileList.length == 0) {
            // directory not exist
            return filePathList;
        }
        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];
            if (file.getName().endsWith(suffix)) {
                filePathList.add(file.getAbsolutePath());
            }
        }
        return filePathList;
    }

    /**
     * join string with ';'
     */
    public String joinWithSemicolon(List stringList) {
        // Every element, the last included, is followed by ';', e.g. ["a","b"] gives "a;b;". An
        // empty list gives "".
        StringBuffer sb = new StringBuffer();
        Iterator iterator = stringList.iterator();
        while (iterator.hasNext()) {
            sb.append((String) iterator.next());
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * build a path in the bug directory named with the current yyyyMMddHHmmss time and the suffix
     *
     * @return file path
     */
    public String buildTimestampedPath(Context context, String suffix) {
        // Names have one-second resolution, so two calls in the same second with the same suffix
        // return the same path. Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String dateTime = sdf.format(new Date());
        String fileName = dateTime + suffix;
        return getBugDir(context) + File.separator + fileName;
    }

    public String getLogPath(Context context) {
        return buildTimestampedPath(context, logSuffix);
    }

    public String getPropertiesPath(Context context) {
        return getBugDir(context) + File.separator + propertiesFileName;
    }

    public String getJpgPath(Context context) {
        return buildTimestampedPath(context, jpgSuffix);
    }

    /**
     * Zip files go in the base directory, not the bug directory, so clearing the bug directory
     * leaves them.
     */
    public String getZipPath(Context context) {
        String datetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return getBaseDir(context) + File.separator + datetime + zipSuffix;
    }

    /**
     * delete file and it's subdirectory
     *
     * @param file: file or subdirectory
     */
    public void deleteRecursively(File file) {
        // A null or missing file is a no-op.
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] fileArray = file.listFiles();
            // listFiles gives null when the directory cannot be read.
            for (int i = 0; fileArray != null && i < fileArray.length; i++) {
                deleteRecursively(fileArray[i]);
            }
        }
        file.delete();
    }

    public void clearDirectory(String dirPath) {
        File dirFile = new File(dirPath);
        // The directory itself is kept; only its contents are removed.
        if (dirFile == null || !dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }
        File[] fileArray = dirFile.listFiles();
        for (int i = 0; fileArray != null && i < fileArray.length; i++) {
            deleteRecursively(fileArray[i]);
        }
    }

    /**
     * delete files with specified suffix in directory
     *
     * @param dirPath: directory
     * @param suffix:  file suffix
     */
    public void deleteFilesWithSuffix(String dirPath, String suffix) {
        // Matching subdirectories are removed along with their contents.
        List filePathList = listFilePathsWithSuffix(dirPath, suffix);
        if (filePathList == null || filePathList.size() <= 0) {
            return;
        }
        int fileNum = filePathList.size();
        for (int i = 0; i < fileNum; i++) {
            deleteRecursively(new File((String) filePathList.get(i)));
        }
    }

    /**
     * copy file from src to dst
     */
    public boolean copyFile(String srcPath, String dstPath) {
        // Overwrites dstPath. Returns false on any failure while opening, copying or closing.
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(srcPath).getChannel();
            outChannel = new FileOutputStream(dstPath).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException ex) {
            SystemUtils.getInstance().logMessage(LOG_TAG, "copy file failed");
            return false;
        } catch (Exception ex) {
            SystemUtils.getInstance().logMessage(LOG_TAG, "copy file failed");
            return false;
        } finally {
            try {
                inChannel.close();
                outChannel.close();
            } catch (IOException ex) {
                SystemUtils.getInstance().logMessage(LOG_TAG, "close copy file failed");
                return false;
            } catch (Exception ex) {
                SystemUtils.getInstance().logMessage(LOG_TAG, "copy file failed");
                return false;
            }
        }
        return true;
    }

    /**
     * check file exists or not
     *
     * @param filePath: file path
     * @return file exists or not
     */
    public boolean fileExists(String filePath) {
        boolean exist = false;
        try {
            exist = new File(filePath).exists();
        } catch (Exception ex) {
            exist = false;
        }
        return exist;
    }

    /**
     * get file size
     * @param filePath: file path
     * @return the size of file(bytes) which has the specified filePath if it exists, or 0
     */
    public long getFileLength(String filePath) {
        // File.length gives 0 for a missing file, so a missing file and an empty one look the
        // same.
        long res = 0;
        try {
            res = new File(filePath).length();
        } catch (Exception e) {
            res = 0;
        }
        return res;
    }

    /**
     * load application properties
     *
     * @param filePath: properties file path
     * @return application properties
     */
    public Properties loadProperties(String filePath) {
        // A null or missing path gives an empty set. Read errors are swallowed, leaving whatever
        // was loaded so far.
        Properties iniProps = new Properties();
        if (filePath != null && fileExists(filePath)) {
            try {
                // Properties.load(Reader) and store(Writer) exist only from API level 9. Older
                // levels use the byte-stream form, which reads and writes ISO-8859-1.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    try (FileInputStream is = new FileInputStream(filePath)) {
                        iniProps.load(is);
                    }
                } else {
                    try (FileReader fr = new FileReader(filePath)) {
                        iniProps.load(fr);
                    }
                }
            } catch (Exception ex) {
            }
        }
        return iniProps;
    }

    /**
     * store property list as a property file
     *
     * @param filePath:  property file path
     * @param props:     property list
     */
    public void storeProperties(String filePath, Properties props) {
        // Write errors are swallowed, so the caller cannot tell whether the file was written.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                try (FileOutputStream os = new FileOutputStream(filePath)) {
                    props.store(os, "");
                }
            } else {
                try (FileWriter fw = new FileWriter(filePath)) {
                    props.store(fw, "");
                }
            }
        } catch (Exception ex) {
        }
    }

    public String getBugDir(Context context) {
        // Created on demand under the cached base directory.
        String bugDir = getBaseDir(context) + File.separator + bugDirName;
        File bugDirFile = new File(bugDir);
        if (!bugDirFile.exists()) {
            bugDirFile.mkdirs();
        }
        return bugDir;
    }

    /**
     * reset instance
     */
    public void resetInstance() {
        // Only drops the shared reference. The next getInstance builds a new object that computes
        // the base directory again.
        instance = null;
    }
}
