/*
 * Shows the Santa clipart as a grid tab. getInstance stores the click listener in a static field
 * shared by all instances. onCreateView builds the santaN.png names, shows them through
 * ClipartGridviewAdapter, and turns a tapped grid position into the matching file name for that
 * listener. The last getInstance call decides which listener every instance reports to.
 */
package com.drarorex.christmas.photo.frame.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drarorex.christmas.photo.frame.OnClickClipartItem;
import com.drarorex.christmas.photo.frame.R;
import com.drarorex.christmas.photo.frame.adapter.ClipartGridviewAdapter;
import com.drarorex.christmas.photo.frame.utils.Constant;

public class SantaClausFragment extends Fragment {

	/**
	 * santa1.png, santa2.png and so on, Constant.NUM_SANTA of them; the grid position is the index.
	 */
	private String[] santa = new String[Constant.NUM_SANTA];

	private GridView mGridView;
	private ClipartGridviewAdapter mClipartGridviewAdapter;
	/**
	 * Static because the tab host creates this fragment without arguments.
	 */
	private static OnClickClipartItem mOnClickClipartItem;

	/**
	 * Sets the shared static listener, then returns a new fragment with no arguments.
	 */
	public static SantaClausFragment getInstance(OnClickClipartItem mOnClickClipartItem) {
		SantaClausFragment mSantaClausFragment = new SantaClausFragment();
		SantaClausFragment.mOnClickClipartItem = mOnClickClipartItem;
		return mSantaClausFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilt on every onCreateView; index i holds santa(i + 1).png, so index 0 is santa1.png.
		for (int i = 0; i < santa.length; i++) {
			santa[i] = "santa" + (i + 1) + ".png";
		}
		View rootView = inflater.inflate(R.layout.layout_clipart_santa, container, false);
		mGridView = rootView.findViewById(R.id.id_gridview1);
		// The same array backs both the grid cells and the click lookup, so what is shown and what
		// is reported stay in step.
		mClipartGridviewAdapter = new ClipartGridviewAdapter(getActivity(), santa);
		mGridView.setAdapter(mClipartGridviewAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position 0 reports santa1.png.
				mOnClickClipartItem.onItemClick(santa[position]);
			}
		});
		return rootView;
	}
}
