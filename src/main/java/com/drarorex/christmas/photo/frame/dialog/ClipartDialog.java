/*
 * Shows a centred dialog with no title that holds three tabs of clipart pickers, each tab backed
 * by a fragment class. The same click listener is handed to all three tabs. The listener must be
 * set through setOnClickItemClipart before the view is created, since onCreateView passes it on
 * when building the tabs.
 */
package com.drarorex.christmas.photo.frame.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.drarorex.christmas.photo.frame.OnClickClipartItem;
import com.drarorex.christmas.photo.frame.R;
import com.drarorex.christmas.photo.frame.fragment.CandleFragment;
import com.drarorex.christmas.photo.frame.fragment.SantaClausFragment;
import com.drarorex.christmas.photo.frame.fragment.TextChristmasFragment;

public class ClipartDialog extends DialogFragment {
	private static final String TAG = ClipartDialog.class.getName();

	private OnClickClipartItem mOnClickClipartItem;
	private FragmentTabHost mTabHost;

	public void setOnClickItemClipart(OnClickClipartItem mOnClickClipartItem) {
		this.mOnClickClipartItem = mOnClickClipartItem;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Window mWindow = getDialog().getWindow();
		// Window features must be requested before content is added to the window, which is why
		// this runs at the start of onCreateView.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setGravity(Gravity.CENTER);

		View mView = inflater.inflate(R.layout.fragment_tabs, container, false);
		mTabHost = mView.findViewById(android.R.id.tabhost);
		// The child fragment manager keeps the tab fragments tied to this dialog's lifecycle, and
		// tabcontent is where the selected tab's fragment is placed.
		mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
		// FragmentTabHost creates its own fragment from the class given, so the instance returned
		// by getInstance is discarded. For TextChristmasFragment the call's lasting effect is
		// storing the listener in a static field, which the tab's fresh instance then reads.
		mTabHost.addTab(mTabHost.newTabSpec("A").setIndicator("Santa Claus"),
				SantaClausFragment.getInstance(mOnClickClipartItem).getClass(), null);
		mTabHost.addTab(mTabHost.newTabSpec("B").setIndicator("Cute Text"),
				TextChristmasFragment.getInstance(mOnClickClipartItem).getClass(), null);
		mTabHost.addTab(mTabHost.newTabSpec("C").setIndicator("Gifts"),
				CandleFragment.getInstance(mOnClickClipartItem).getClass(), null);
		return mTabHost;
	}
}
