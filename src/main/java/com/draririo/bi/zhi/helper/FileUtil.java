/*
 * FileUtil has small file helpers: turning byte counts into readable sizes, creating and deleting
 * folders and files, reading a file's size, and building timestamped file names. BitmapUtil uses
 * the name builder and MediaUtil uses the size helpers. Failures are reported through return
 * values or printed stack traces rather than thrown.
 */
package com.draririo.bi.zhi.helper;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtil {
    /**
     * Picks the largest unit the value reaches, using steps of 1024. For example, 1536 is below
     * 1048576, so it becomes 1536/1024 = 1.5 and prints as "1.50KB".
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString;
        // The pattern "#.00" always shows two decimals, so 1024 prints as "1.00KB".
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is handled on its own and returns "0B".
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 创建文件夹
     * 文件夹不存在或者为文件类型时创建文件夹，否则什么都不做
     *
     * @return true或false
     */
    public static boolean createDirectory(String path) {
        // Returns false when a directory is already at the path, so false means either nothing was
        // done or mkdirs failed.
        boolean ret = false;
        File file = new File(path);
        if (!file.exists()) {
            ret = file.mkdirs();
        } else if (file.isFile()) { // 如果文件存在且为文件类型
            ret = file.mkdirs();
        }

        return ret;
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     * @return true 删除成功或文件不存在，false 删除失败
     */
    public static boolean deleteFile(String path) {
        // 如果文件路径为空直接返回成功
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        boolean ret = false;

        // 文件存在则删除
        File file = new File(path);
        if (file.exists()) {
            ret = file.delete();
        } else { // 文件不存在直接返回删除成功
            ret = true;
        }

        return ret;
    }

    /**
     * Returns 0 for a missing file or when reading fails. The size comes from available() on a
     * freshly opened stream.
     */
    public static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    size = fis.available();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public static String createDefaultFileName() {
        return createFileName("yyyyMMdd_HHmmss");
    }

    /**
     * A null or empty pattern falls back to the date-only pattern "yyyyMMdd". Formatting uses
     * Locale.CHINA, so digits do not depend on the device locale.
     */
    public static String createFileName(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyyMMdd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        // nextDouble() is in [0,1). Times 90000 and cut to an int, it gives 0 to 89999, and adding
        // 10000 gives a five-digit suffix from 10000 to 99999.
        return sdf.format(cal.getTime()) + "_" + ((int) (new Random().nextDouble() * 90000) + 10000);
    }

}
