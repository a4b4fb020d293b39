/*
 * Saves the photo frame layout on a background thread behind a non-cancelable progress dialog. The
 * media scanner then indexes the saved file, and the result opens in a viewer. openMyFolderClone
 * does the same scan-and-open for the first file listed in the save folder. The dialog and the
 * scanner connection are shared fields: each scan replaces conn, and scan completion dismisses
 * whichever dialog mProgess currently holds.
 */
package com.drarorex.christmas.photo.frame.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.drarorex.christmas.photo.frame.MainPanel;
import com.drarorex.christmas.photo.frame.R;

import java.io.File;

public class SaveImageAsyncTask {

    /**
     * Relative to the external storage root and used only by openMyFolderClone. The save path
     * itself comes from Helper.filePath.
     */
    private String saveDir = "/ChristmasCard/";
    private static final String FILE_TYPE = "image/png";
    private MainPanel mainActivity;
    /**
     * Shared by both flows. onScanCompleted dismisses the dialog assigned most recently.
     */
    private ProgressDialog mProgess;
    /**
     * Holds one connection at a time. Starting a new scan overwrites it, and completion clears it.
     */
    private MediaScannerConnection conn;

    public SaveImageAsyncTask(MainPanel context) {
        mainActivity = context;
    }

    public void executeSaveImage() {
        new SaveImage().execute();
    }

    public class SaveImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgess = new ProgressDialog(mainActivity);
            mProgess.setMessage("Saving At ChristmasCard ...");
            mProgess.setCancelable(false);
            mProgess.show();
        }

        protected Void doInBackground(Void... uri) {
            // The saved file's path is not returned. onPostExecute reads it afterwards from the
            // static Helper.filePath.
            Helper.saveImages(mainActivity.mFrameLayout);

            return null;
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // The dialog stays up with this message until the scan finishes and onScanCompleted
            // dismisses it.
            mProgess.setMessage("Opening ChristmasCard");
            scanImageOnDisk(Helper.filePath);
            Toast.makeText(mainActivity,"Saved at: " + Helper.filePath,Toast.LENGTH_SHORT).show();
        }

    }

    public void openMyFolderClone() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory()
                    .toString()
                    + saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // An empty folder gives an empty array, so names[0] throws
            // ArrayIndexOutOfBoundsException and the empty-gallery toast is shown. A null from
            // list() falls to the generic catch.
            final String[] names = dir.list();
            // "First" means first in list() order, which File does not sort.
            final String firstPath = dir.getAbsolutePath() + "/" + names[0];
            new Thread(
                    new Runnable() {
                        public void run() {
                            scanImageOnDisk(firstPath);
                        }
                    }
            ).start();
            mProgess = ProgressDialog.show(mainActivity, "Opening Christmas Card", "Wating...");
            mProgess.setCancelable(true);
        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(mainActivity, R.string.toast_gallery_empty, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Connects to the scanner and scans path as image/png once connected. On completion it
     * dismisses the dialog, opens the returned content Uri with ACTION_VIEW, and disconnects.
     */
    private void scanImageOnDisk(final String path) {
        try {
            conn = new MediaScannerConnection(mainActivity,
                    new MediaScannerConnection.MediaScannerConnectionClient() {

                        @Override
                        public void onMediaScannerConnected() {
                            conn.scanFile(path, FILE_TYPE);
                        }

                        @Override
                        public void onScanCompleted(final String path, final Uri uri) {
                            try {
                                mainActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Dismissal is posted to the UI thread because the dialog
                                        // must be touched there.
                                        mProgess.dismiss();
                                    }
                                });
                                // A null Uri means the file was not indexed, so no viewer is
                                // started.
                                if (uri != null) {

                                    Intent forwardIntent = new Intent(Intent.ACTION_VIEW);
                                    forwardIntent.setData(uri);
                                    mainActivity.startActivity(forwardIntent);
                                }
                            } finally {
                                conn.disconnect();
                                conn = null;
                            }
                        }
                    });
            conn.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
