/*
 * Runs DownloadScreen under Robolectric against a local zip server. setUp starts MainPanel, which
 * seeds the album rows, taps Download and builds DownloadScreen from the intent that was started.
 * Each test puts zip bytes into server.zips under a request path, taps the first album and checks
 * the stored frame paths, the row status and the button. The cases cover a good zip, no network, a
 * missing zip, a truncated zip and an entry whose name leaves the folder.
 */
package com.drarorex.christmas.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drarorex.christmas.photo.frame.db.ChristmasDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
    private ZipServer server;
    private ChristmasDB db;
    private DownloadScreen screen;

    @Before
    public void openDownloadScreen() throws Exception {
        // Created before the activities so the download URLs can reach it.
        server = new ZipServer();
        // setup runs onCreate, which inserts the six album rows that the grid shows.
        MainPanel panel = Robolectric.buildActivity(MainPanel.class).setup().get();
        panel.findViewById(R.id.id_btn_download).performClick();
        // Built from the intent MainPanel actually started, so the screen gets the same extras a
        // real tap would give it.
        screen = Robolectric.buildActivity(DownloadScreen.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        // Opened on MainPanel's context, so it reads the same database the screen writes to.
        db = new ChristmasDB(panel);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private Button firstCell() {
        // Running queued main-thread work lets the grid lay out and rebind its cells with current
        // statuses.
        ShadowLooper.idleMainLooper();
        GridView grid = screen.findViewById(R.id.id_gridview_download);
        return grid.getChildAt(0).findViewById(R.id.id_download_button);
    }

    /** Taps Download on the first album and waits for the download dialog to close. */
    private void downloadFirstAlbum() throws InterruptedException {
        firstCell().performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closing the dialog marks the end of the download, successful or not.
        ZipServer.await(() -> !dialog.isShowing());
    }

    @Test
    public void downloadStoresFramesAndShowsAlbumDownloaded() throws Exception {
        // The request path matches the zip name seeded for album 1.
        server.zips.put("/frame1.zip", ZipServer.zipOfImages("frame_a.png", "frame_b.png"));
        assertEquals("Album Frame 1", ((TextView) ((GridView) screen
                .findViewById(R.id.id_gridview_download)).getChildAt(0)
                .findViewById(R.id.id_download_name)).getText().toString());
        assertEquals("Download", firstCell().getText().toString());

        downloadFirstAlbum();

        // Two entries give two stored frame paths, each a real file inside the .ChristmasTemp
        // folder.
        List<String> paths = db.getAllPath();
        assertEquals(2, paths.size());
        for (String path : paths) {
            assertTrue(path, new File(path).isFile());
            assertTrue(path.contains("/.ChristmasTemp/"));
        }
        // The first row's status becomes 1, and its button turns to a disabled "Downloaded".
        assertEquals(1, db.getAllDownloadURL().get(0).getStatus());
        assertEquals("Downloaded", firstCell().getText().toString());
        assertFalse(firstCell().isEnabled());
    }

    @Test
    public void withoutConnectionShowsCheckInternetAndFetchesNothing() {
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        firstCell().performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // An error dialog is shown instead, no request reaches the server, and the status stays 0.
        assertNotNull(dialog.findViewById(R.id.id_internet_error));
        assertTrue(dialog.isShowing());
        assertEquals(0, server.web.getRequestCount());
        assertEquals(0, db.getAllDownloadURL().get(0).getStatus());
    }

    @Test
    public void missingZipLeavesAlbumNotDownloaded() throws Exception {
        // No zip is registered, so the server gets one request but there is nothing to store.
        downloadFirstAlbum();

        assertEquals(1, server.web.getRequestCount());
        assertTrue(db.getAllPath().isEmpty());
        assertEquals(0, db.getAllDownloadURL().get(0).getStatus());
        assertEquals("Download", firstCell().getText().toString());
    }

    @Test
    public void corruptZipClosesTheDialogAndLeavesAlbumNotDownloaded() throws Exception {
        byte[] zip = ZipServer.zipOfImages("frame_a.png");
        // Only the first 50 bytes are served, so unzipping fails partway.
        server.zips.put("/frame1.zip", Arrays.copyOf(zip, 50));
        downloadFirstAlbum();

        // A failed unzip leaves the row at status 0 with its Download button offered again.
        assertEquals(0, db.getAllDownloadURL().get(0).getStatus());
        assertEquals("Download", firstCell().getText().toString());
    }

    @Test
    public void zipEntryOutsideTheFolderIsNotWritten() throws Exception {
        // The second entry's name climbs one level above the extraction folder.
        server.zips.put("/frame1.zip", ZipServer.zipOfImages("inside.png", "../outside.png"));
        downloadFirstAlbum();

        File storage = Environment.getExternalStorageDirectory();
        // Nothing appears in external storage root, and only inside.png is recorded as a frame.
        assertFalse(new File(storage, "outside.png").exists());
        assertEquals(1, db.getAllPath().size());
        assertTrue(db.getAllPath().get(0).endsWith("/.ChristmasTemp/inside.png"));
    }
}
