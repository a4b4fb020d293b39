/*
 * Builds a greeting card inside mFrameLayout and saves it. onCreate seeds the frame album download
 * rows once per Constant.VERSION, and onClick routes each button to a helper. The Frame button
 * cycles mFrameImage through the frame paths stored in ChristmasDB. The Clipart button first
 * fetches the clipart pack through DownloadClipart, whose callbacks drive mProgressDialog and then
 * open ClipartDialog. A tapped clipart or a confirmed text from AddTextPopup is added to the card
 * centred above what is already there. The dialog fields are shared between the method that opens
 * each dialog and the callback that closes it.
 */
package com.drarorex.christmas.photo.frame;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarorex.christmas.photo.frame.db.ChristmasDB;
import com.drarorex.christmas.photo.frame.dialog.ClipartDialog;
import com.drarorex.christmas.photo.frame.model.DownloadModel;
import com.drarorex.christmas.photo.frame.utils.Constant;
import com.drarorex.christmas.photo.frame.utils.DownloadClipart;
import com.drarorex.christmas.photo.frame.utils.Helper;
import com.drarorex.christmas.photo.frame.utils.SaveImageAsyncTask;
import com.drarorex.christmas.photo.frame.view.AddTextPopup;
import com.drarorex.christmas.photo.frame.view.CustomDrawTextImage;

import java.io.File;
import java.util.List;

/**
 * The card screen: mFrameLayout is the card that is saved; the buttons download frame albums and
 * put a frame, clipart or text on the card, save it and open the saved cards.
 */
public class MainPanel extends FragmentActivity implements View.OnClickListener, OnClickClipartItem,
        DownloadClipart.IDownloadClipartListener, AddTextPopup.PopupOnChangeListener {
    /**
     * Used twice: as the file name handed to DownloadClipart and as the last part of the download
     * URL.
     */
    private static final String CLIPART_ZIP = "clipart.zip";
    /**
     * onCreate seeds this many rows, named frame1.zip through frame6.zip.
     */
    private static final int ALBUM_COUNT = 6;

    /**
     * Public so tests can inspect the card; it starts with one child (the frame image), so added
     * clipart and text begin at child index 1.
     */
    public FrameLayout mFrameLayout;
    private ImageView mFrameImage;
    private ChristmasDB mChristmasDB;
    /**
     * Position in getAllPath() of the frame the Frame button shows next.
     */
    private int mFrameIndex;
    /**
     * Created only in openClipart just before the download starts; updateClipartProgress and
     * unzipClipartFinish use it, so those callbacks must not arrive before then.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds the latest ClipartDialog so onItemClick can close it after placing the chosen clipart.
     */
    private ClipartDialog mClipartDialog;
    /**
     * Holds the text dialog opened by showAddText, so that both confirm and cancel can close it.
     */
    private Dialog mAddTextDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        mFrameLayout = findViewById(R.id.id_frame_layout);
        mFrameImage = findViewById(R.id.id_frame_image);
        for (int id : new int[] { R.id.id_btn_download, R.id.id_btn_frame, R.id.id_btn_clipart,
                R.id.id_btn_text, R.id.id_btn_save, R.id.id_btn_my_cards }) {
            findViewById(id).setOnClickListener(this);
        }
        // Each row gets status 0 (not downloaded); the DownloadScreen reads these rows.
        mChristmasDB = new ChristmasDB(this);
        // The albums are stored once; the stored version marks that it was done.
        if (!Constant.VERSION.equals(Helper.getSharePreference(this, Constant.SPREF, Constant.KEY_SPREF_VERSION))) {
            for (int i = 1; i <= ALBUM_COUNT; i++) {
                DownloadModel album = new DownloadModel();
                album.setZipName("frame" + i + ".zip");
                // Each URL is the server_url string followed by the zip name, so server_url must
                // end where a file name can follow.
                album.setUrl(getString(R.string.server_url) + album.getZipName());
                album.setStatus(0);
                mChristmasDB.insertStatusDownload(album);
            }
            // Written only after all six inserts; a later onCreate sees the same version and skips
            // the loop, so the rows are never doubled.
            Helper.putSharePreference(this, Constant.SPREF, Constant.KEY_SPREF_VERSION, Constant.VERSION);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_download:
                startActivity(new Intent(this, DownloadScreen.class));
                break;
            case R.id.id_btn_frame:
                showNextFrame();
                break;
            case R.id.id_btn_clipart:
                openClipart();
                break;
            case R.id.id_btn_text:
                showAddText();
                break;
            case R.id.id_btn_save:
                // Each tap creates a new SaveImageAsyncTask.
                new SaveImageAsyncTask(this).executeSaveImage();
                break;
            case R.id.id_btn_my_cards:
                new SaveImageAsyncTask(this).openMyFolderClone();
                break;
        }
    }

    private void showNextFrame() {
        // Re-read on every tap, so frames downloaded since the last tap join the cycle.
        List<String> paths = mChristmasDB.getAllPath();
        if (paths.isEmpty()) {
            Toast.makeText(this, R.string.toast_no_frame, Toast.LENGTH_SHORT).show();
            return;
        }
        // The counter wraps through the current list: with 3 paths, taps use indexes 0, 1, 2, 0, 1
        // and so on. If the list grew meanwhile, the cycle carries on from the same counter.
        mFrameImage.setImageBitmap(BitmapFactory.decodeFile(paths.get(mFrameIndex++ % paths.size())));
    }

    private String clipartFolder() {
        // Clipart file names are appended straight after this string, so Constant.FOLDER supplies
        // the separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.FOLDER;
    }

    /**
     * Fetches the clipart pack first when it is not yet in Constant.FOLDER, then shows the dialog.
     */
    private void openClipart() {
        // The presence of text1.png stands for the whole pack; when it exists, nothing is
        // downloaded again.
        if (new File(clipartFolder() + "text1.png").exists()) {
            showClipartDialog();
        } else if (!Helper.isInternetOn(this)) {
            Toast.makeText(this, R.string.check_internet, Toast.LENGTH_SHORT).show();
        } else {
            // Not cancelable, so it stays up until unzipClipartFinish dismisses it, whether the
            // download succeeded or failed.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage("Downloading clipart...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // This activity is passed as the listener, so progress and completion come back
            // through the IDownloadClipartListener methods below.
            new DownloadClipart(this, CLIPART_ZIP).execute(getString(R.string.server_url) + CLIPART_ZIP);
        }
    }

    private void showClipartDialog() {
        // A new dialog each time; the "clipart" tag lets the fragment manager find it.
        mClipartDialog = new ClipartDialog();
        mClipartDialog.setOnClickItemClipart(this);
        mClipartDialog.show(getSupportFragmentManager(), "clipart");
    }

    @Override
    public void onItemClick(String name) {
        ImageView clipart = new ImageView(this);
        // name is a bare file name from a clipart tab, for example santa1.png, resolved inside the
        // clipart folder.
        clipart.setImageBitmap(BitmapFactory.decodeFile(clipartFolder() + name));
        addToCard(clipart);
        mClipartDialog.dismiss();
    }

    private void addToCard(View view) {
        // Added views are WRAP_CONTENT and centred; FrameLayout draws later children over earlier
        // ones, so each new piece sits on top.
        mFrameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void updateClipartProgress(int progress) {
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void updateClipartPath(String path) {
    }

    @Override
    public void downloadClipartFinish(boolean result) {
    }

    /**
     * Only this callback ends the download flow: it closes the progress dialog, then opens the
     * picker on success or shows a failure toast.
     */
    @Override
    public void unzipClipartFinish(boolean result) {
        mProgressDialog.dismiss();
        if (result) {
            showClipartDialog();
        } else {
            Toast.makeText(this, R.string.toast_download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void showAddText() {
        AddTextPopup popup = new AddTextPopup(this);
        popup.setOnChangeAddTextPopup(this);
        // A new untitled Dialog each tap, holding the popup as its whole content.
        mAddTextDialog = new Dialog(this);
        mAddTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAddTextDialog.setContentView(popup);
        mAddTextDialog.show();
    }

    @Override
    public void onConfirmButtonClick(String text, String fontName, int textSize, int color,
                                     int strokeSize, int strokeColor) {
        // Built in code, so no attribute set is passed; the popup values are then copied onto it
        // one by one.
        CustomDrawTextImage textImage = new CustomDrawTextImage(this, null);
        textImage.setText(text);
        textImage.setTextFont(fontName);
        textImage.setTextSize(textSize);
        textImage.setTextColor(color);
        textImage.setStrokeWidth(strokeSize);
        textImage.setStrokeColor(strokeColor);
        addToCard(textImage);
        mAddTextDialog.dismiss();
    }

    @Override
    public void onCancelButtonClick() {
        mAddTextDialog.dismiss();
    }
}
