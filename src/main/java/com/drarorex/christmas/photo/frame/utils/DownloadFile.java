/*
 * Downloads a ZIP over HTTPS and extracts it into a folder on external storage, running both steps
 * on one AsyncTask worker. doInBackground sets the shared output path, then calls download, which
 * streams the response into a temp file and renames it to mZipName. Only if that succeeds does it
 * call unzip, which extracts each entry into output and always deletes the archive. Both steps
 * report percentages through publishProgress and stop early when isCancelled() turns true. The
 * final Boolean from unzip reaches the listener in onPostExecute.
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

/**
 * Downloads urls[0] into a hidden temp folder on external storage, unzips it there, then deletes
 * the archive. downloadFinish is called on the worker thread; updateProgress and unzipFinish are
 * called on the UI thread.
 */
public class DownloadFile extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "DOWNLOAD_FILE";
    private String mZipName;

    private static final int BUFFER_SIZE = 1024;

    /**
     * Absolute extraction directory, assigned at the start of doInBackground and reused as unzip's
     * target.
     */
    String output;

    /**
     * Called from both threads: downloadFinish and updatePath run on the worker thread,
     * updateProgress and unzipFinish on the UI thread.
     */
    private IDownloadListener mListener;

    public interface IDownloadListener {
        void updateProgress(int i);
        void updatePath(String path);
        void downloadFinish(boolean result);
        void unzipFinish(boolean result);
    }

    public DownloadFile(IDownloadListener _listener, String _zipName) {
        mListener = _listener;
        mZipName = _zipName;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        output = Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.FOLDER;
        File outputDir = new File(output);
        Helper._dirChecker(output, "temp");
        // The archive lands directly in output. download writes to a temp file in the same
        // directory first and renames it here.
        File zipFile = new File(output + "/" + mZipName);

        Log.i("Download", "" + mZipName);

        // Only urls[0] is read, so extra arguments are ignored and an empty array throws here.
        if (download(urls[0], zipFile, outputDir)) {
            mListener.downloadFinish(true);
            return unzip(zipFile.getAbsolutePath(), output);
        } else {
            mListener.downloadFinish(false);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mListener.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mListener.unzipFinish(result);
    }

    /**
     * Returns false on a non-200 status, on an unknown content length, on an I/O error while
     * copying, or when cancelled mid-copy.
     */
    private boolean download(String urlLink, File zipFile, File tmpDir) {
        boolean success = true;

        HttpsURLConnection connection = null;
        try {
            URL url = new URL(urlLink);
            connection = (HttpsURLConnection) url.openConnection();
            int responseStatus = connection.getResponseCode();
            if (responseStatus != HttpsURLConnection.HTTP_OK) {
                Log.d(TAG, "Link invalid");
                connection.disconnect();
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // connection stays null only if URL parsing or openConnection threw. If getResponseCode
        // threw, execution continues with a non-null connection.
        if (connection == null) {
            return false;
        }

        // A known length is required because it is the divisor for the percentage below.
        int size = connection.getContentLength();
        if (size == -1) {
            Log.d(TAG, "Link error");
            connection.disconnect();
            return false;
        }

        File tmpFile = null;
        InputStream in = null;
        FileOutputStream fo = null;
        try {
            tmpFile = File.createTempFile("download", ".tmp", tmpDir);
            in = connection.getInputStream();
            fo = new FileOutputStream(tmpFile);
            byte buffer[] = new byte[BUFFER_SIZE];
            int len, current = 0;
            while ((len = in.read(buffer)) != -1) {
                // Cancelling stops the copy before the next write, and success is then set to
                // false below.
                if (isCancelled()) {
                    break;
                }
                fo.write(buffer, 0, len);
                current += len;
                Log.d(TAG,"download current: "+current+" len: "+len);
                // The long multiply keeps large files from overflowing int. For example, 512 of
                // 2048 bytes gives 51200/2048 = 25.
                publishProgress((int) (current * 100L / size));
            }
            // After a successful rename the temp path no longer exists, so the delete in finally
            // only removes a temp file left behind by a failed rename or an exception.
            tmpFile.renameTo(zipFile);
            success = !isCancelled();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (tmpFile != null) {
                tmpFile.delete();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * An I/O error gives false, every other return is true. The archive at zipFilePath is deleted
     * on every exit.
     */
    private boolean unzip(String zipFilePath, String output) {
        OutputStream os = null;
        ZipInputStream zis = null;
        FileInputStream in = null;
        boolean success = true;
        long total = 0;

        File outputDir = new File(output);
        File zipFile = null;
        File tmpFile = null;
        try {
            zipFile = new File(zipFilePath);
            // Progress is measured against the archive's on-disk size, summing each entry's
            // compressed size.
            total = zipFile.length();
            in = new FileInputStream(zipFile);
            zis = new ZipInputStream(in);

            ZipEntry zipEntry = null;
            int len;
            long count = 0;
            // Cancellation is checked before each entry and inside the byte loop. Leaving on
            // cancel still returns true.
            while ((zipEntry = zis.getNextEntry()) != null && !isCancelled()) {
                if (zipEntry.isDirectory()) { // directory entry
                    Helper._dirChecker(output, zipEntry.getName());
                } else {   // file entry: extract to a temp file, then move it into place
                    // The entry is written to a temp file in outputDir and moved only after the
                    // path check below.
                    tmpFile = File.createTempFile("decomp", ".tmp", outputDir);
                    os = new BufferedOutputStream(new FileOutputStream(tmpFile));
                    byte[] bufer = new byte[BUFFER_SIZE];
                    while ((len = zis.read(bufer, 0, BUFFER_SIZE)) != -1 && !isCancelled()) {
                        os.write(bufer, 0, len);
                    }
                    zis.closeEntry();
                    os.close();
                    // Cleared so the finally block does not close the stream a second time.
                    os = null;
                    File fl = new File(output + zipEntry.getName());
                    // entries that would land outside the output directory are dropped
                    if (fl.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                        // The separator added to the prefix keeps a sibling such as /x/out2 from
                        // passing as inside /x/out. An entry "../a" resolves outside and is
                        // deleted.
                        mListener.updatePath(fl.getAbsolutePath());
                        tmpFile.renameTo(fl);
                    } else {
                        tmpFile.delete();
                    }
                    // Cleared so the finally block leaves an entry that was already handled alone.
                    tmpFile = null;
                }
                count += zipEntry.getCompressedSize();
                // For example, entries totalling 3000 compressed bytes in a 12000-byte archive
                // report 25.
                publishProgress((int) ((count * 100) / total));
            }
            // On cancel, closeEntry skips the rest of the current entry before the stream is
            // closed.
            if(isCancelled())
                zis.closeEntry();
            zis.close();

        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (tmpFile != null) {
                tmpFile.delete();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            // Only the current entry is closed here. The underlying file stream is closed
            // separately below.
            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (zipFile != null) {
                zipFile.delete();
            }
        }
        return success;
    }

    /**
     * Copies in bufferSize chunks until read returns -1. Neither stream is closed or flushed.
     */
    public static void copyStream(InputStream is, OutputStream os, byte[] buffer, int bufferSize) throws IOException {
        while (true) {
            int bytesRead = is.read(buffer, 0, bufferSize);
            if (bytesRead == -1) {
                break;
            }
            os.write(buffer, 0, bytesRead);
        }
    }

}
