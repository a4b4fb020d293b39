/*
 * Shows a grid of clipart thumbnails by file name. getView reuses a recycled ImageView when one is
 * given, sizes new cells to a fixed 80 dp square, and decodes the named file from Constant.FOLDER
 * on external storage every time a cell is bound.
 */
package com.drarorex.christmas.photo.frame.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarorex.christmas.photo.frame.utils.Constant;

/**
 * A cell per clipart name, showing that image from Constant.FOLDER on external storage.
 */
public class ClipartGridviewAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mNames;

    public ClipartGridviewAdapter(Context context, String[] names) {
        mContext = context;
        mNames = names;
    }

    @Override
    public int getCount() {
        return mNames.length;
    }

    @Override
    public String getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its size and scale type, so only the bitmap needs to be replaced.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // 80 dp converted to pixels: with a density of 2 a cell is 160 px square.
            int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Decoded from disk on every bind, at full size, with no caching.
        imageView.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + Constant.FOLDER + mNames[position]));
        return imageView;
    }
}
