/*
 * Holds shared values: the preference file name and keys, clipart counts, folder names, request
 * codes, the two source choices and a stroke size, plus two mutable static strings.
 */
package com.drarorex.christmas.photo.frame.utils;

public class Constant {
    public static final String SPREF = "CHRISTMASCARD";
    public static final String VERSION = "111";
    public static final String KEY_SPREF_VERSION = "VERSION";
    public static final String KEY_SPREF_TEXT = "TEXT";
    public static final int NUM_SANTA = 48;
    /**
     * Equals the number of names in TextChristmasFragment's text array.
     */
    public static final int NUM_TEXT = 19;
    public static final int NUM_CANDLE = 48;
    public static final String FOLDER_SAVE ="ChristmasCard";
    /**
     * Starts and ends with a slash, so DownloadClipart can append it to the storage root and then
     * append an entry name directly.
     */
    public final static String FOLDER = "/.ChristmasTemp/";

    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_GALLERY = 200;
    public static final int REQUEST_CROP = 300;
    public static final int REQUEST_STORAGE_PERMISSION_CAMERA = 310;
    public static final int REQUEST_STORAGE_PERMISSION_GALLERY= 320;
    public static final int CAMERA  = 0;
    public static final int GALERRY = 1;
    public static final int STROKE_SIZE = 70;
    /**
     * Not final, so any code can assign these two at run time; they start as null.
     */
    public static String FILE_PATH;
    public static String BITMAP;
}
