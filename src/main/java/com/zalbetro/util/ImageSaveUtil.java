/*
 * Draws a dialog's window into a bitmap and writes it as a PNG into the public Pictures directory,
 * with the user name as the file name. It logs success or failure to standard output.
 */
package com.zalbetro.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存账号密码截图到相册目录
 */
public class ImageSaveUtil {

    /** 把对话框窗口画成 PNG，以用户名命名 */
    public static void saveScreenshotFromActivity(Context context, Dialog dialog, String user) {
        View view = dialog.getWindow().getDecorView();
        // Each side is at least 1 pixel because createBitmap rejects a zero size, which a window
        // not yet laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, user + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("截图已保存 " + file);
        } catch (IOException e) {
            System.out.println("截图保存失败 " + e);
        }
    }
}
