/*
 * Reads a whole file into memory and returns its bytes as one Base64 string.
 */
package com.torralia.siji.Utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 把文件内容转为 Base64 字符串（上传图片的 file_content）。
 */
public class Base64Util {

    public static String BStrByBase64(String filePath) throws Exception {
        FileInputStream in = new FileInputStream(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Copies in 8 KB chunks until read returns -1 at end of file, so the full content is in
        // memory before encoding. Exceptions such as a missing file propagate to the caller.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // NO_WRAP keeps the result on one line, with no line breaks inserted.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
