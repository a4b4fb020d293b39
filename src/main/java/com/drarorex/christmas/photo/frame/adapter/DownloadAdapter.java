/*
 * Feeds the DownloadScreen grid from a list of DownloadModel rows. Each cell takes its label from
 * mAlbum at the same position and its button state from the row's status. A click hands that row's
 * id, URL and zip name to the OnDownloadMore listener set through setOnItemDownloadMore.
 */
package com.drarorex.christmas.photo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drarorex.christmas.photo.frame.R;
import com.drarorex.christmas.photo.frame.model.DownloadModel;

import java.util.List;

/**
 * One cell per Download row, named from the album names by position. A row with status 0 offers a
 * Download button; a downloaded row (status 1) says so.
 */
public class DownloadAdapter extends BaseAdapter {
    private Context mContext;
    private List<DownloadModel> mListDownload;
    /**
     * Indexed by list position, so it needs at least as many entries as there are rows.
     */
    private String[] mAlbum;
    private OnDownloadMore mOnDownloadMore;

    public interface OnDownloadMore {
        void onItemDownloadMore(int id, String url, String zipName);
    }

    public DownloadAdapter(Context context, List<DownloadModel> listDownload, String[] album) {
        mContext = context;
        mListDownload = listDownload;
        mAlbum = album;
    }

    public void setOnItemDownloadMore(OnDownloadMore onDownloadMore) {
        mOnDownloadMore = onDownloadMore;
    }

    @Override
    public int getCount() {
        return mListDownload.size();
    }

    @Override
    public DownloadModel getItem(int position) {
        return mListDownload.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's database id is returned rather than the position.
        return mListDownload.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is given; all views are then rebound below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false);
        }
        final DownloadModel model = mListDownload.get(position);
        TextView name = convertView.findViewById(R.id.id_download_name);
        Button button = convertView.findViewById(R.id.id_download_button);
        name.setText(mAlbum[position]);
        // Only status 1 counts as downloaded; any other value shows an enabled Download button.
        boolean downloaded = model.getStatus() == 1;
        button.setEnabled(!downloaded);
        button.setText(downloaded ? R.string.downloaded : R.string.download);
        // A new listener is set on every bind, so a recycled button always acts on its current
        // row.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setOnItemDownloadMore must be called
                // before the user can tap.
                mOnDownloadMore.onItemDownloadMore(model.getId(), model.getUrl(), model.getZipName());
            }
        });
        return convertView;
    }
}
