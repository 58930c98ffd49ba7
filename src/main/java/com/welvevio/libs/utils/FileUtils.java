package com.welvevio.libs.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 文件工具：SD 卡路径、目录与文件的创建删除复制、assets 读取
 */
public class FileUtils {

    /**
     * SD 卡根目录（不以 / 结尾）
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * SD 卡下的目录 dir（dir 以 / 开头）
     */
    public static String getSDPath(String dir) {
        return getSDPath() + dir;
    }

    /**
     * SD 卡下 dir 目录中的文件 name，目录不存在时创建；name 为空时返回目录本身
     */
    public static File getPhotoFileMenu(String dir, String name) {
        File menu = new File(getSDPath(dir));
        if (!menu.exists()) {
            menu.mkdirs();
        }
        if (StringUtils.isEmpty(name)) {
            return menu;
        }
        return new File(menu, name);
    }

    /**
     * 目录 dir（完整路径）中的文件 name，目录不存在时创建；文件本身不创建
     */
    public static File createFile(String dir, String name) {
        File menu = new File(dir);
        if (!menu.exists()) {
            menu.mkdirs();
        }
        return new File(menu, name);
    }

    public static void deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除目录下的全部文件（含子目录），目录本身保留
     */
    public static void deleteFiles(String dir) {
        if (StringUtils.isEmpty(dir)) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 复制文件
     */
    public static void copySdcardFile(String fromFile, String toFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            LogUtils.e("copySdcardFile: " + e.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 文件大小（字节），目录为其中文件大小之和
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * SD 卡 dir 目录下是否有文件 name
     */
    public static boolean isPushCodeFileExists(String dir, String name) {
        return new File(getSDPath(dir), name).exists();
    }

    /**
     * 读取 assets 中的文本文件（UTF-8），读不到时为 null
     */
    public static String getAssetsJsonFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e("getAssetsJsonFile " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 读取 assets 中的 properties 文件，读不到时为 null
     */
    public static Properties getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            LogUtils.e("getFromAssets " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
