/*
 * An ArrayAdapter of font name strings; the item layout is chosen by the caller.
 */
package com.drarorex.christmas.photo.frame.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The font names of AddTextPopup's font spinner.
 */
public class FontAdapter extends ArrayAdapter<String> {
    public FontAdapter(Context context, int resource, List<String> fontNames) {
        super(context, resource, fontNames);
    }
}
