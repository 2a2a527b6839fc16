/*
 * Makes md5 hex strings from text or file contents, and short file names from links.
 * getFileNameFromUrl falls back to hash when a link has no usable name.
 */
package com.meltara.speech.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 文件命名与md5
 */
public class FileNameUtil {

    /**
     * 字符串的md5（小写十六进制），可作文件名与缓存key
     */
    public static String hash(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // If MD5 is unavailable, the result is the decimal String hashCode, which is shorter
            // and can start with "-".
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * 文件内容的md5，文件不存在或读取失败时为 ""
     */
    public static String fileMd5(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            // Reads 8 KB at a time so large files are not loaded whole. in stays null if
            // getInstance fails, and closeQuietly accepts null.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * 链接中的文件名（不含扩展名），取不到时用链接的md5
     */
    public static String getFileNameFromUrl(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(name)) {
            // Only the last dot ends the name: "app.v2.apk" gives "app.v2", while ".apk" has its
            // dot at 0 and stays ".apk".
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return TextUtils.isEmpty(name) ? hash(url) : name;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking makes each byte unsigned before formatting: byte -1 gives "ff" and 10 gives
            // "0a", so an MD5 digest gives 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
