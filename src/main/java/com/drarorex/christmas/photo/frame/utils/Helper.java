/*
 * Static helpers shared across screens: a connectivity check, folder creation, string reads and
 * writes on a named SharedPreferences file, and rendering a view to a PNG file. The static
 * filePath is shared state, overwritten by each successful saveImages call.
 */
package com.drarorex.christmas.photo.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Helper {
    /**
     * Path of the card that saveImages wrote last.
     */
    public static String filePath;

    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Makes the folder location + dir, with its parents, when it is not there yet.
     */
    public static void _dirChecker(String location, String dir) {
        File folder = new File(location + dir);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }

    public static String getSharePreference(Context context, String file, String key) {
        // A missing key yields the empty string rather than null.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putSharePreference(Context context, String file, String key, String value) {
        // apply writes to disk asynchronously, but later reads in the same process already see the
        // new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Draws the view into a bitmap and writes it as a new PNG under Constant.FOLDER_SAVE on
     * external storage; filePath gets its path.
     */
    public static void saveImages(View view) {
        // The view must be laid out with a non-zero width and height, because createBitmap rejects
        // a zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory(), Constant.FOLDER_SAVE);
        dir.mkdirs();
        // Named by the current time in milliseconds, so each save adds a new file.
        File file = new File(dir, "Card_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Set only after compress has returned; on an IOException filePath keeps its previous
            // value.
            filePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
