/*
 * Reads, writes and measures files under external storage, with fixed app directories built from
 * the storage root when the class loads. Paths are formed by plain concatenation, parent +
 * fileName, so a parent must end in a separator, as the three directory constants do. The writing
 * methods return false instead of throwing, both when storage is not mounted and on I/O errors.
 * prependToFile reads the old text through readFile before it rewrites the whole file.
 */
package com.fenrirex.mergelife.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件操作的简单封装
 * 
 * 
 */
public final class FileUtils {
    public final static String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String appDir = externalDir + "/zhiku/mergelife/";
    public final static String msgRecordDir = appDir + "MsgRecord/";

    public static boolean exists(String fullPath) {
        File f = new File(fullPath);
        return f.exists();
    }

    /**
     * Returns false when the parent directory is missing, without looking for the file.
     */
    public static boolean existsIn(String fileName, String parent) {
        boolean r = false;
        File p = new File(parent);
        if (p.exists()) {
            r = new File(parent + fileName).exists();
        }
        return r;
    }

    public static boolean prependToFile(String fileName, String parent,
            String content) {
        boolean r = false;

        // Both writers do nothing and return false unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(parent);
                if (!dir.exists() && !dir.mkdirs()) {
                    return r;
                }
                File local = new File(parent + fileName);
                if (!local.exists() && !local.createNewFile()) {
                    return r;
                }
                // The old text is read in the platform default encoding, matching the getBytes()
                // call used for the write below.
                String oldContent = readFile(local,
                        System.getProperty("file.encoding"));
                // Old text that could not be read is left as it is, not overwritten.
                if (oldContent == null) {
                    return r;
                }
                // Opened without append, so the file is rewritten as the new content followed by
                // the old one.
                FileOutputStream fos = new FileOutputStream(local, false);
                String toWrite = content + oldContent;
                try {
                    fos.write(toWrite.getBytes());
                    fos.flush();
                } finally {
                    fos.close();
                }
                r = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return r;
    }

    public static boolean writeFile(String fileName, String parent, String content) {
        boolean r = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(parent);
                if (!dir.exists() && !dir.mkdirs()) {
                    return r;
                }
                File local = new File(parent + fileName);
                if (!local.exists() && !local.createNewFile()) {
                    return r;
                }
                // Opened without append, so any earlier content is replaced entirely.
                FileOutputStream fos = new FileOutputStream(local, false);
                try {
                    fos.write(content.getBytes());
                    fos.flush();
                } finally {
                    fos.close();
                }
                r = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return r;
    }

    public static long getFileSize(String fileName, String parent) {
        // A result of -1 means the parent or the file is missing; an existing empty file gives 0.
        long r = -1;
        File p = new File(parent);
        if (p.exists()) {
            File f = new File(parent + fileName);
            if (f.exists()) {
                r = f.length();
            }
        }
        return r;
    }

    private static String readFile(File file, String charset) {
        // The buffer is sized from the file length cast to int and filled by a single read call.
        byte[] buffer = new byte[(int) file.length()];
        try {
            FileInputStream fin = new FileInputStream(file);
            try {
                fin.read(buffer);
            } finally {
                fin.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String result = null;
        try {
            // An unsupported charset name leaves the result null, as do the open and read errors
            // above.
            result = new String(buffer, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 创建文件夹
     * 
     * @param fileParent
     * @return
     */
    public static boolean makeDirs(String fileParent) {
        File f = new File(fileParent);
        // An existing path gives true without calling mkdirs.
        return f.exists() ? true : f.mkdirs();
    }

    /**
     * 获取可用的sdcard存储数据
     * 
     * @return
     */
    public static long getAvailableStorage() {
        StatFs fs = new StatFs(externalDir);
        int blockSize = fs.getBlockSize();
        int availableBlocks = fs.getAvailableBlocks();
        // Both values are widened before multiplying: 4096-byte blocks times 1,000,000 free blocks
        // is 4,096,000,000, past the int maximum of 2,147,483,647.
        return (long) blockSize * (long) availableBlocks;
    }

    /**
     * 获得一个排序后的文件列表
     * 
     * @param filePath
     * @return
     */
    public static File[] listSortedFiles(String filePath) {
        File dirFiles = new File(filePath);
        // This is null when the path is not a readable directory, and the null is returned as it
        // is.
        File[] tempArray = dirFiles.listFiles((FileFilter) null);

        List files = new ArrayList<File>();
        if (tempArray != null) {
            for (File file : tempArray) {
                files.add(file);
            }

            // Files sort by their abstract path names; toArray writes them back into the same
            // array, which has exactly the right length.
            Collections.sort(files);
            files.toArray(tempArray);

            return tempArray;
        }

        return tempArray;
    }

    /**
     * 根据文件路径获得文件名
     */
    public static String getFileName(String path) {
        File file = new File(path);
        // Only the last path segment is returned.
        return file.getName();
    }

    public static boolean deleteFile(String fileName, String parent) {
        // Returns true also when the parent or the file does not exist; it is false only when
        // delete fails.
        boolean r = true;
        File p = new File(parent);
        if (p.exists()) {
            File f = new File(parent + fileName);
            if (f.exists()) {
                r = f.delete();
            }
        }
        return r;
    }
}
