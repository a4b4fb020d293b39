/*
 * Downloads a zip file over HTTPS on an AsyncTask background thread, saves it in a hidden folder
 * on external storage, then extracts it there and deletes the zip. doInBackground runs download
 * and then, only if that succeeds, unzip. Both loops report percentages through publishProgress,
 * which the listener receives on the main thread via onProgressUpdate. downloadClipartFinish and
 * updateClipartPath are called from the background thread, while unzipClipartFinish arrives on the
 * main thread with the final result.
 */
package com.drarorex.christmas.photo.frame.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadClipart extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "DOWNLOAD_FILE";
    private static final int BUFFER_SIZE = 1024;
    /**
     * Set in doInBackground to the storage root plus Constant.FOLDER, so it ends with a slash.
     */
    String output;
    private IDownloadClipartListener mListener;
    private String mZipName;

    public DownloadClipart(IDownloadClipartListener listener, String zipName) {
        mListener = listener;
        mZipName = zipName;
        Log.i("Download", "DownloadFile");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        output = Environment.getExternalStorageDirectory().getAbsolutePath()
                + Constant.FOLDER;
        File outputDir = new File(output);
        Helper._dirChecker(output, "clipart");
        // The zip is saved under mZipName inside the same folder it will be extracted into.
        File zipFile = new File(output + "/" + mZipName);
        Log.i("Download", "" + mZipName);
        // Only the first parameter is used as the download URL, so execute must be given at least
        // one.
        if (download(params[0], zipFile, outputDir)) {
            // This callback fires before extraction starts; a later false from unzip reaches the
            // listener only through onPostExecute.
            mListener.downloadClipartFinish(true);
            return unzip(zipFile.getAbsolutePath(), output);
        } else {
            mListener.downloadClipartFinish(false);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mListener.updateClipartProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mListener.unzipClipartFinish(result);
    }

    /**
     * Returns true only when the response is 200, the length is known and the copy ends without
     * cancellation. The body is written to a temp file and renamed to zipFile at the end, so an
     * IOException midway never leaves data under the zip name.
     */
    private boolean download(String urlLink, File zipFile, File tmpDir) {
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File tmpFile = null;
        try {
            URL url = new URL(urlLink);
            connection = (HttpsURLConnection) url.openConnection();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                Log.d(TAG, "Link invalid");
                connection.disconnect();
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (connection == null) {
            return false;
        }

        try {
            int totalLength = connection.getContentLength();
            // Without a Content-Length the percentage cannot be computed, so such responses are
            // rejected.
            if (totalLength == -1) {
                Log.d(TAG, "Link error");
                connection.disconnect();
                return false;
            } else {
                tmpFile = File.createTempFile("download", ".tmp", tmpDir);
                inputStream = connection.getInputStream();
                outputStream = new FileOutputStream(tmpFile);

                byte data[] = new byte[BUFFER_SIZE];
                int currentLength = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    outputStream.write(data, 0, count);
                    currentLength += count;
                    Log.d(TAG, "download current: " + currentLength + " len: " + count);
                    // 100L keeps the product in long so large files don't overflow int; for 1024
                    // of 2048 bytes this gives 100*1024/2048 = 50.
                    publishProgress((int) (100L * currentLength / totalLength));
                }
                // This also runs after a cancel breaks the loop; the return value then reports
                // false.
                tmpFile.renameTo(zipFile);
                return !isCancelled();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // After a successful rename the temp path no longer exists, so this delete only
            // removes a file left by a failed copy or rename.
            if (tmpFile != null) {
                tmpFile.delete();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Extracts every entry under output, reports each file path, and deletes the zip file in every
     * case. An IOException gives false.
     */
    private boolean unzip(String zipFilePath, String output) {
        long totalUnzipLength = 0;
        File tempFile = null;
        File zipFile = null;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        OutputStream os = null;
        try {

            // Get zip file length
            zipFile = new File(zipFilePath);
            // Extraction progress is measured against the zip's size on disk.
            long totalLength = zipFile.length();

            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(fis);

            ZipEntry ze;
            File outputDir = new File(output);
            while ((ze = zis.getNextEntry()) != null) {
                if (isCancelled()) {
                    break;
                }
                // output already ends with a slash, so the entry name is appended directly.
                File entryFile = new File(output + ze.getName());
                // Entries whose names resolve outside the folder, such as ../x, are skipped rather
                // than written.
                if (!isInsideDir(outputDir, entryFile)) {
                    Log.d(TAG, "Skip entry " + ze.getName());
                    zis.closeEntry();
                    continue;
                }
                if (ze.isDirectory()) {
                    Helper._dirChecker(output, ze.getName());
                } else {
                    int count;
                    byte data[] = new byte[BUFFER_SIZE];
                    // Each file is written to a temp file first and renamed into place once its
                    // data is copied.
                    tempFile = File.createTempFile("decomp", ".tmp", outputDir);
                    os = new BufferedOutputStream(new FileOutputStream(tempFile));
                    while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1 && !isCancelled()) {
                        os.write(data, 0, count);
                    }
                    zis.closeEntry();
                    os.close();
                    // Nulling os, and tempFile below, marks them handled so the finally block does
                    // not close or delete them again.
                    os = null;
                    // The listener receives the final path before renameTo moves the data there.
                    mListener.updateClipartPath(entryFile.getAbsolutePath());
                    tempFile.renameTo(entryFile);
                    tempFile = null;
                }

                // update total unzip file's length
                totalUnzipLength += ze.getCompressedSize();
                // Sums compressed sizes against the zip's length, so with a 4000-byte zip and 1000
                // compressed bytes done this gives 25.
                int progress = (int) (100 * totalUnzipLength / totalLength);
                publishProgress(progress);
            }
            if (isCancelled()) {
                zis.closeEntry();
            }
            zis.close();

            // A cancel also ends here with true; only an IOException, including one from
            // isInsideDir, gives false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (tempFile != null) {
                tempFile.delete();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            // The zip is removed whether extraction succeeded, failed or was cancelled.
            if (zipFile != null) {
                zipFile.delete();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and links, and the separator check stops
     * /a/b from matching a sibling such as /a/bc.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * updateClipartProgress climbs toward 100 during the download, then restarts from low values
     * during extraction, so implementers see two separate runs of percentages.
     */
    public interface IDownloadClipartListener {
        void updateClipartProgress(int progress);

        void updateClipartPath(String path);

        void unzipClipartFinish(boolean result);

        void downloadClipartFinish(boolean result);
    }
}
