/*
 * Chooses an image source through a two-button dialog, decodes images scaled down by powers of
 * two, and writes bitmaps as JPEG files. getPicture only launches the gallery or camera activity.
 * The result reaches the caller, which can turn a gallery Uri into a path with getPickedPath,
 * decode it with getimage and store it with one of the saveBitmap overloads. The class holds no
 * state of its own.
 */
package com.torralia.siji.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.torralia.siji.View.MymessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片相关：选择图片来源、按尺寸压缩读取、保存为 jpg。
 * getPicture 的结果在调用方 onActivityResult 中处理：2 为相册（data 为图片 Uri），
 * 1000 为拍照（外部存储根目录下的 zy.jpg）。
 */
public class FileUtil {
    // 读取图片时的最大边长
    private static final int MAX_SIZE = 1280;

    // 相册所选图片在 MediaStore DATA 列中的文件路径；提供方给不出路径时为 null
    public static String getPickedPath(Context context, Uri uri) {
        // Queries only the DATA column; the resolver can return null for a Uri whose provider
        // can't be reached, which is handled just below.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor (moveToFirst false) and a provider without the DATA column both give
            // index -1, and so a null path.
            int index = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
            return index < 0 ? null : cursor.getString(index);
        } finally {
            // Closing in finally releases the cursor even if getString throws.
            cursor.close();
        }
    }

    // 百度 OCR 拍照的输出文件
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    // 弹窗选择：拍照 / 从相册选择
    public static void getPicture(final Activity activity) {
        final MymessageDialog dialog = new MymessageDialog(activity);
        dialog.show();
        dialog.setOnDialogClickRight(new MymessageDialog.OnDialogClickRight() {
            @Override
            public void onClick(View v) {
                //从相册获取相片
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
        dialog.setOnDialogClickLeft(new MymessageDialog.OnDialogClickLeft() {
            @Override
            public void onClick(View v) {
                //打开相机获取相片
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory(), Constants.PICTURE_FILE);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, "com.torralia.siji.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // EXTRA_OUTPUT makes the camera write the full-size photo to that file instead of
                // returning a thumbnail in the result Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(intent, 1000);
                dialog.dismiss();
            }
        });
    }

    // 按最大边长缩小读取图片
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode reads only outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int inSampleSize = 1;
        // Doubles the sample size until both sides fit within MAX_SIZE. A 4000x3000 image goes
        // from 1 to 2 (2000x1500, still too wide) and then to 4 (1000x750), so it is decoded at
        // one quarter of each side.
        while (options.outWidth / inSampleSize > MAX_SIZE || options.outHeight / inSampleSize > MAX_SIZE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    // 保存到应用目录，返回文件路径（name 不含扩展名）
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        return save(bitmap, new File(context.getFilesDir(), name + ".jpg"));
    }

    // 保存到外部存储根目录，返回文件路径
    public static String saveBitmap(Bitmap bitmap) {
        return save(bitmap, new File(Environment.getExternalStorageDirectory(), "zysj.jpg"));
    }

    private static String save(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Encodes as JPEG at quality 80; this format does not keep the bitmap's alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException is only printed, and the absolute path is returned either way.
        return file.getAbsolutePath();
    }
}
