package com.mivetec.newspreader.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 描述：在外部存储的 NewSpReader 目录下建图片文件。icon 目录在 FileProvider
 * （com.mivetec.newspreader.fileprovider，res/xml/file_paths.xml）里声明；
 * crop 目录交给系统裁剪程序写入；qr 目录保存二维码图片。
 */
public class FileStorage {

    private static final String ROOT_DIR = "NewSpReader";

    private final File iconDir;
    private final File cropDir;
    private final File qrDir;

    public FileStorage() {
        File root = new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
        iconDir = new File(root, "icon");
        cropDir = new File(root, "crop");
        qrDir = new File(root, "qr");
    }

    public File createIconFile() {
        return createFile(iconDir, "icon_");
    }

    public File createCropFile() {
        return createFile(cropDir, "crop_");
    }

    public File createQrFile() {
        return createFile(qrDir, "qr_");
    }

    /**
     * 每次调用都新建一个文件，如 icon/icon_1546300800000.jpg
     */
    private File createFile(File dir, String prefix) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.log("createFile: " + e.getMessage());
        }
        return file;
    }
}
