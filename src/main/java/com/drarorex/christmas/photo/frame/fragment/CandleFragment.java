/*
 * Shows the candle clipart as a grid tab. getInstance stores the click listener in a static field,
 * and onCreateView fills the file name array, binds it to a ClipartGridviewAdapter and forwards a
 * tapped position as a file name. Because the listener is static, the most recent getInstance call
 * decides who receives the taps for every instance.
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

public class CandleFragment extends Fragment {

	/**
	 * candle1.png, candle2.png and so on, Constant.NUM_CANDLE of them; the grid position is the index.
	 */
	private String[] candle = new String[Constant.NUM_CANDLE];

	private GridView mGridView;
	private ClipartGridviewAdapter mClipartGridviewAdapter;
	/**
	 * Static because the tab host creates this fragment without arguments.
	 */
	private static OnClickClipartItem mOnClickClipartItem;

	/**
	 * Sets the shared static listener, then returns a new fragment with no arguments.
	 */
	public static CandleFragment getInstance(OnClickClipartItem mOnClickClipartItem) {
		CandleFragment mCandleFragment = new CandleFragment();
		CandleFragment.mOnClickClipartItem = mOnClickClipartItem;
		return mCandleFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilt on every onCreateView: for i = 0 the name is candle1.png, so names start at 1
		// while indexes start at 0.
		for (int i = 0; i < candle.length; i++) {
			candle[i] = "candle" + (i + 1) + ".png";
		}
		View rootView = inflater.inflate(R.layout.layout_clipart_candle, container, false);
		mGridView = rootView.findViewById(R.id.id_gridview2);
		// The adapter keeps this same array, so grid position n shows and reports the same candle
		// name.
		mClipartGridviewAdapter = new ClipartGridviewAdapter(getActivity(), candle);
		mGridView.setAdapter(mClipartGridviewAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position 2, for example, reports candle3.png.
				mOnClickClipartItem.onItemClick(candle[position]);
			}
		});
		return rootView;
	}
}
