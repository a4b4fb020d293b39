/*
 * Lists downloadable frame albums from ChristmasDB in a grid and runs a download through
 * DownloadFile, which reports back via the IDownloadListener callbacks. Tapping an item's download
 * action calls onItemDownloadMore, which records the item's id and url, starts the task and shows
 * a progress dialog built once in onCreate. Progress values move the dialog's bar, and each
 * reported path is inserted into the database. A successful unzip marks the item's row with status
 * 1 and reloads the grid. Banner and interstitial ads are loaded alongside.
 */
package com.drarorex.christmas.photo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drarorex.christmas.photo.frame.adapter.DownloadAdapter;
import com.drarorex.christmas.photo.frame.db.ChristmasDB;
import com.drarorex.christmas.photo.frame.model.DownloadModel;
import com.drarorex.christmas.photo.frame.utils.DownloadFile;
import com.drarorex.christmas.photo.frame.utils.Helper;

import java.util.List;

public class DownloadScreen extends Activity implements DownloadAdapter.OnDownloadMore, DownloadFile.IDownloadListener {

    private GridView mGridViewDownload;
    private DownloadAdapter mDownloadAdapter;
    private List<DownloadModel> mListDownloadFile;
    private ProgressBar mProgressBar;
    private DownloadFile mDownloadFile;
    private Dialog mDialog;
    private TextView mTvDownloadMessage;
    private ChristmasDB mChristmasDB;
    InterstitialAd mInterstitialAd;
    /**
     * Six album labels handed to DownloadAdapter together with the database rows.
     */
    private String[] mAlbum = new String[] {
       "Album Frame 1","Album Frame 2","Album Frame 3","Album Frame 4","Album Frame 5","Album Frame 6"
    };
    /**
     * Id and url of the most recently requested item, kept so unzipFinish can rewrite that row; a
     * later request overwrites them.
     */
    private int id;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download);
        showBannerAd();


        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.intertitial_ad_unit_id));
        // Load ads into Interstitial Ads
        requestNewInterstitial();
        mGridViewDownload = findViewById(R.id.id_gridview_download);
        mChristmasDB = new ChristmasDB(DownloadScreen.this);
        // This list object is kept for the activity's lifetime and later refilled in place by
        // unzipFinish.
        mListDownloadFile = mChristmasDB.getAllDownloadURL();
        mDownloadAdapter = new DownloadAdapter(DownloadScreen.this, mListDownloadFile,mAlbum);
        mDownloadAdapter.setOnItemDownloadMore(DownloadScreen.this);
        mGridViewDownload.setAdapter(mDownloadAdapter);
        // Built last and only once; it also assigns mTvDownloadMessage and mProgressBar, which the
        // download callbacks use, so those stay null until this line has run.
        mDialog = getDialogDownload();
    }

    @Override
    public void onItemDownloadMore(int id, String url, String zipName) {
        Log.i("onItemDownloadMore", "ID: " + id);
        this.id = id;
        this.url = url;
        // Without a connection no task is created, but id and url above have already been
        // overwritten; the user only sees the internet dialog.
        if (Helper.isInternetOn(DownloadScreen.this)){
            // A new DownloadFile for each request, given this activity as listener and the item's
            // zip name.
            mDownloadFile = new DownloadFile(DownloadScreen.this,zipName);
            mDownloadFile.execute(url);
            mDialog.show();
        }else {
            showDialogCheckInternet();
        }
    }

    @Override
    public void downloadFinish(boolean value) {
        Log.i("Download", "downloadFinish");
        // The bar goes back to zero as the message switches to the unzip stage; the text change is
        // posted to the UI thread through runOnUiThread.
        mProgressBar.setProgress(0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvDownloadMessage.setText("Unzipping file...");
            }
        });
    }

    @Override
    public void unzipFinish(boolean value) {
        Log.i("Download", "unzipFinish");
        mDialog.dismiss();
        mProgressBar.setProgress(0);
        // On failure the dialog is just closed and the row keeps its old status. For example, with
        // id 3 a successful unzip writes status 1 for row 3, then the list is cleared, refilled
        // from the database and the adapter redrawn.
        if (value){
            DownloadModel mDownloadModel = new DownloadModel();
            mDownloadModel.setId(id);
            mDownloadModel.setUrl(url);
            mDownloadModel.setStatus(1);
            mChristmasDB.updateDownloadURL(mDownloadModel);
            // Refilled in place rather than reassigned, so the object passed to the adapter in
            // onCreate is the one that changes before notifyDataSetChanged.
            mListDownloadFile.clear();
            mListDownloadFile.addAll(mChristmasDB.getAllDownloadURL());
            mDownloadAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void updateProgress(int value) {
        mProgressBar.setProgress(value);
    }

    @Override
    public void updatePath(String path) {
        // Each path DownloadFile reports is stored as its own database entry.
        mChristmasDB.insertPath(path);
    }

    private Dialog getDialogDownload(){
        Dialog alertDialog = new Dialog(DownloadScreen.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_dialog_downloadfile);
        alertDialog.setCancelable(true);
        mTvDownloadMessage  = alertDialog.findViewById(R.id.id_download_tv);
        mProgressBar = alertDialog.findViewById(R.id.id_download_progressbar);
        mTvDownloadMessage.setText("Downloading data...");
        // A transparent window background, so only the layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return alertDialog;
    }

    private void showDialogCheckInternet(){
        // A fresh dialog on every call; its single button only dismisses it.
        Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_check_internet);
        alertDialog.setCancelable(true);
        Button mButton = alertDialog.findViewById(R.id.id_internet_error);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
    }


    public void showBannerAd(){
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void showBannerForTest(){
        AdView mAdView = findViewById(R.id.adView);
        // Marks the emulator and one further device as test devices for the banner request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void showInterstitial() {
        // If no interstitial has finished loading, nothing is shown and no new load is requested.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
