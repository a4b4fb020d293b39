/*
 * Runs MainPanel under Robolectric and drives it through its buttons. Each test starts a fresh
 * activity in start and then checks one flow: album seeding, a database upgrade, frame cycling,
 * the clipart download and picker, the text popup, saving the card and the empty gallery. The
 * clipart tests use a local zip server and wait on conditions, because the download runs off the
 * main thread. Helpers tap a button, find the clipart dialog by its tag, and fill in the text
 * prompt.
 */
package com.drarorex.christmas.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarorex.christmas.photo.frame.db.ChristmasDB;
import com.drarorex.christmas.photo.frame.view.CustomDrawTextImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainPanelTest {
    private MainPanel panel;

    @Before
    public void start() {
        // setup takes the activity through onCreate, so every test starts with the six album rows
        // stored.
        panel = Robolectric.buildActivity(MainPanel.class).setup().get();
    }

    private void tap(int id) {
        panel.findViewById(id).performClick();
        // Running queued main-thread work after each tap makes dialogs and fragments appear before
        // the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startStoresTheSixAlbumsOnce() {
        // A second activity runs onCreate again; the stored version must stop a second set of
        // rows.
        Robolectric.buildActivity(MainPanel.class).setup();

        assertEquals(6, new ChristmasDB(panel).getAllDownloadURL().size());
        // The sixth row's URL ends with frame6.zip, built from server_url and the zip name.
        assertEquals("https://localhost:8443/frame6.zip",
                new ChristmasDB(panel).getAllDownloadURL().get(5).getUrl());
    }

    @Test
    public void upgradeRecreatesEmptyTables() {
        ChristmasDB db = new ChristmasDB(panel);
        db.insertPath("/sdcard/frame.png");
        // Upgrading from version 1 to 2 leaves both the Download table and the path table empty,
        // even though a path was just inserted.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);

        assertTrue(db.getAllDownloadURL().isEmpty());
        assertTrue(db.getAllPath().isEmpty());
    }

    @Test
    public void frameButtonPutsAStoredFrameOnTheCard() throws Exception {
        // A real 30 by 20 PNG file is written, so decodeFile has something to read.
        File frame = new File(Environment.getExternalStorageDirectory(), "frame.png");
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(frame)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new ChristmasDB(panel).insertPath(frame.getAbsolutePath());

        tap(R.id.id_btn_frame);

        ImageView frameImage = panel.findViewById(R.id.id_frame_image);
        // The frame image stays the card's child, and it now shows the 30 px wide bitmap, the only
        // stored path.
        assertEquals(panel.mFrameLayout, frameImage.getParent());
        assertEquals(30, ((BitmapDrawable) frameImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void clipartIsFetchedOnceAndTappedItemGoesOnTheCard() throws Exception {
        try (ZipServer server = new ZipServer()) {
            // The pack holds text1.png, so after the download a second tap finds the pack present
            // and makes no new request.
            server.zips.put("/clipart.zip", ZipServer.zipOfImages("text1.png", "text2.png", "santa1.png"));
            tap(R.id.id_btn_clipart);
            // The first tap shows the progress dialog; the picker appears only after unzipping.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ZipServer.await(() -> clipartDialog() != null);

            TabHost tabs = (TabHost) clipartDialog().getView();
            // The picker hosts three tabs; the second one is selected and its grid's second item
            // is tapped.
            assertEquals(3, tabs.getTabWidget().getTabCount());
            tabs.getTabWidget().getChildTabViewAt(1).performClick();
            clipartDialog().getChildFragmentManager().executePendingTransactions();
            ShadowLooper.idleMainLooper();
            GridView grid = tabs.findViewById(R.id.id_gridview3);
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            ShadowLooper.idleMainLooper();

            // Child 0 is the frame image, so the first added clipart is child 1; the picker is
            // closed after the tap.
            ImageView clipart = (ImageView) panel.mFrameLayout.getChildAt(1);
            assertEquals(20, ((BitmapDrawable) clipart.getDrawable()).getBitmap().getWidth());
            assertEquals(null, clipartDialog());

            tap(R.id.id_btn_clipart);
            assertNotNull(clipartDialog());
            // One request in total: the second Clipart tap reused the unpacked files.
            assertEquals(1, server.web.getRequestCount());
        }
    }

    @Test
    public void corruptClipartPackSaysDownloadFailed() throws Exception {
        try (ZipServer server = new ZipServer()) {
            // Truncated to 50 bytes, so unzipping fails and unzipClipartFinish receives false.
            server.zips.put("/clipart.zip", Arrays.copyOf(ZipServer.zipOfImages("text1.png"), 50));
            tap(R.id.id_btn_clipart);
            Dialog progress = ShadowDialog.getLatestDialog();
            // Waits for the progress dialog to close, which happens on success and on failure
            // alike.
            ZipServer.await(() -> !progress.isShowing());

            assertEquals(panel.getString(R.string.toast_download_failed), ShadowToast.getTextOfLatestToast());
            assertEquals(null, clipartDialog());
        }
    }

    private DialogFragment clipartDialog() {
        // Pending transactions are run first, so a dialog just shown or dismissed is reflected by
        // the tag lookup.
        panel.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("clipart");
    }

    /** Taps the preview of the shown AddTextPopup, types the text and taps Ok; gives the prefill. */
    private String enterText(Dialog popup, String text) {
        // Tapping the preview opens an AlertDialog whose view is an EditText already filled with
        // the current text.
        popup.findViewById(R.id.id_text_preview).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(alert).getView();
        String prefill = input.getText().toString();
        input.setText(text);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return prefill;
    }

    @Test
    public void textWithItsColourGoesOnTheCardAndIsKept() {
        // The text goes on the card with the colour picked in the swatch dialog.
        tap(R.id.id_btn_text);
        Dialog popup = ShadowDialog.getLatestDialog();
        enterText(popup, "Merry Christmas");
        popup.findViewById(R.id.id_text_color).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup swatches = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(3).performClick(); // red, after the current colour
        popup.findViewById(R.id.id_ok_addtext).performClick();

        assertFalse(popup.isShowing());
        CustomDrawTextImage text = (CustomDrawTextImage) panel.mFrameLayout.getChildAt(1);
        // Private fields of CustomDrawTextImage are read by reflection to check the text and
        // colour values it received.
        assertEquals("Merry Christmas", ReflectionHelpers.getField(text, "text"));
        assertEquals(Color.RED, (int) ReflectionHelpers.getField(text, "textColor"));

        tap(R.id.id_btn_text);
        // A new popup prefills the last confirmed text, so it was kept across dialogs.
        assertEquals("Merry Christmas", enterText(ShadowDialog.getLatestDialog(), ""));
    }

    @Test
    public void emptyTextIsRefusedAndDoneWithoutTextAddsNothing() {
        tap(R.id.id_btn_text);
        Dialog popup = ShadowDialog.getLatestDialog();
        enterText(popup, "Joy");
        // An empty entry is refused with a "Text null" toast, and the preview keeps "Joy".
        enterText(popup, "");
        assertEquals("Text null", ShadowToast.getTextOfLatestToast());
        assertEquals("Joy", ((TextView) popup.findViewById(R.id.id_text_preview)).getText().toString());
        popup.findViewById(R.id.id_cancel_addtext).performClick();

        tap(R.id.id_btn_text);
        Dialog second = ShadowDialog.getLatestDialog();
        // Confirming a popup where no text was entered closes it but adds nothing, so only the
        // frame image remains.
        second.findViewById(R.id.id_ok_addtext).performClick();
        assertFalse(second.isShowing());
        assertEquals(1, panel.mFrameLayout.getChildCount());
    }

    @Test
    public void saveWritesTheCardAsPng() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "ChristmasCard");
        tap(R.id.id_btn_save);
        // The save runs off the main thread, so the test waits for its toast.
        ZipServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Exactly one PNG is written, and the toast names its path.
        assertEquals("Saved at: " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        Bitmap card = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // The file matches the card's pixel size, and its centre shows the card background colour.
        assertEquals(panel.mFrameLayout.getWidth(), card.getWidth());
        assertEquals(panel.mFrameLayout.getHeight(), card.getHeight());
        assertEquals(panel.getResources().getColor(R.color.card), card.getPixel(card.getWidth() / 2, card.getHeight() / 2));
    }

    @Test
    public void myCardsWithNothingSavedSaysSo() {
        // With no saved cards, My Cards shows the empty gallery toast.
        tap(R.id.id_btn_my_cards);

        assertEquals(panel.getString(R.string.toast_gallery_empty), ShadowToast.getTextOfLatestToast());
    }
}
