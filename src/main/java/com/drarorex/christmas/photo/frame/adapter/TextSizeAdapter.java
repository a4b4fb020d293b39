/*
 * An ArrayAdapter of Integer sizes; the item layout resource comes from the caller.
 */
package com.drarorex.christmas.photo.frame.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The sizes of AddTextPopup's text size and stroke size spinners.
 */
public class TextSizeAdapter extends ArrayAdapter<Integer> {
    public TextSizeAdapter(Context context, int resource, List<Integer> sizes) {
        super(context, resource, sizes);
    }
}
