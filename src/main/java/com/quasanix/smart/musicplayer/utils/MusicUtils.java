/*
 * Handles cover images and file classification. It caches a cover bitmap as a PNG in the app's
 * private files directory under a given name and reads it back. It decides from a file's extension
 * whether the file is music. It also checks a name against four localized smart-playlist titles.
 * For a given name, createMusicCover has to run before getMusicCoverFromFile, because the reader
 * returns null when nothing has been written.
 */
package com.quasanix.smart.musicplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quasanix.smart.musicplayer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MusicUtils {
    public static String TAG = "MusicUtils";

    /**
     * Writes once per name: an existing file is left untouched even if a different bitmap is
     * passed, and a null bitmap falls back to the bundled default cover. openFileOutput rejects
     * names that contain a path separator, which StringUtils.removePathSeparatorInString can
     * strip.
     */
    public static void createMusicCover(Context context, String path, Bitmap bitmap0) throws IOException {
        Bitmap bitmap;
        // Concatenating turns a null path into the text "null" instead of throwing.
        String name = "" + path;

        File file = context.getFileStreamPath(name);
        // 判断文件是否存在
        if (file != null && file.exists()) {
            Log.d(TAG, "cover已经存在");
        } else {
            // 创建文件

            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);

            if (bitmap0 == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_cover);
            } else {
                bitmap = bitmap0;

            }

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Log.d(TAG, "创建新cover");
        }


    }

    /**
     * 从文件获取专辑封面
     *
     * @throws FileNotFoundException
     */
    public static Bitmap getMusicCoverFromFile(Context context, String path) throws FileNotFoundException {


        // Returns null when nothing is stored under the name; decodeStream also yields null if the
        // stored bytes are not a decodable image.
        File file = context.getFileStreamPath("" + path);

        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                Log.d(TAG, "获取专辑封面失败，这个是文件夹 ： " + file.getPath());
            }
            InputStream fis = context.openFileInput("" + path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        } else {
            Log.i(TAG, "cover 不存在");
        }
        return null;
    }

    /**
     * 判断是否为音乐文件
     */
    public static boolean isMusicFile(File file, Context context) {
        // The extension is the text after the last dot, matched case-insensitively against the
        // music_file resource array: "song.MP3" is tested as "MP3", while a name with no dot, such
        // as "README", is tested whole.
        String temp[] = file.getName().split("\\.");
        String fileType = temp[temp.length - 1];
        String fileTypes[] = context.getResources().getStringArray(R.array.music_file);
        for (String fileTypeStr : fileTypes) {
            if (fileTypeStr.equalsIgnoreCase(fileType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 智能歌单
     */
    public static boolean isSmartList(String name, Context context) {
        // Matches case-insensitively against four string resources, so the result follows the
        // titles of the current locale.
        if (name.equalsIgnoreCase(context.getString(R.string.play_list_view_title_3))) {
            return true;
        }
        if (name.equalsIgnoreCase(context.getString(R.string.play_list_view_title_2))) {
            return true;
        }
        if (name.equalsIgnoreCase(context.getString(R.string.play_list_view_title_4))) {
            return true;
        }
        if (name.equalsIgnoreCase(context.getString(R.string.play_list_view_title_8))) {
            return true;
        }
        return false;
    }
}
