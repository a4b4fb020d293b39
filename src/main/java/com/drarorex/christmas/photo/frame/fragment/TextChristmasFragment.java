/*
 * Shows nineteen text image names in a grid and, when one is tapped, passes that name to a
 * listener held in a static field that all instances share. getInstance must run before any tap so
 * the listener is set, and each later call replaces it for every instance.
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

public class TextChristmasFragment extends Fragment {

	/**
	 * Grid positions index straight into this array, so its order is the order shown in the grid.
	 */
	private String[] text = new String[] { "text1.png", "text2.png", "text3.png", "text4.png",
			"text5.png", "text6.png", "text7.png", "text8.png", "text9.png", "text10.png",
			"text11.png", "text12.png", "text13.png", "text14.png", "text15.png", "text16.png",
			"text17.png", "text18.png", "text19.png" };

	private GridView mGridView;
	private ClipartGridviewAdapter mClipartGridviewAdapter;
	/**
	 * Static, so it outlives the instance that set it and is also seen by the instance
	 * FragmentTabHost creates from the class.
	 */
	private static OnClickClipartItem mOnClickClipartItem;

	public static TextChristmasFragment getInstance(OnClickClipartItem mOnClickClipartItem) {
		TextChristmasFragment mTextChristmasFragment = new TextChristmasFragment();
		TextChristmasFragment.mOnClickClipartItem = mOnClickClipartItem;
		return mTextChristmasFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_clipart_text, container, false);
		mGridView = rootView.findViewById(R.id.id_gridview3);
		mClipartGridviewAdapter = new ClipartGridviewAdapter(getActivity(), text);
		mGridView.setAdapter(mClipartGridviewAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position comes from the grid built on text, so tapping the third cell sends
				// text[2], which is text3.png.
				mOnClickClipartItem.onItemClick(text[position]);
			}
		});
		return rootView;
	}
}
