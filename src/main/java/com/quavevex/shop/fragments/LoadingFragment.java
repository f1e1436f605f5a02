/*
 * Full-screen loading overlay that shows a rotating image and a tip text on a tinted background,
 * and attaches its own touch listener. The tip, and optionally a background color, are read from
 * the arguments in onCreate and applied once the view exists.
 */
package com.quavevex.shop.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.view.RotateView;

public class LoadingFragment extends Fragment {
	/**
	 * Used unless the arguments contain "background_color"; newInstance never sets that key.
	 */
	private int backgroundColor = Color.parseColor("#54000000");
	private String tip;
	private RotateView rotateView;
	private TextView tipView;

	public static LoadingFragment newInstance(String tip) {
		LoadingFragment fragment = new LoadingFragment();
		Bundle arguments = new Bundle();
		arguments.putString("tip", tip);
		fragment.setArguments(arguments);

		return fragment;
	}

	public void setTip(String tip) {
		// Before onViewCreated the call does nothing and the text is not stored, so the view then
		// shows the argument tip instead.
		if (this.tipView != null)
			this.tipView.setText(tip);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = this.getArguments();
		if (arguments != null) {
			this.tip = arguments.getString("tip");
			// Checked with containsKey so a missing key keeps the default rather than becoming 0.
			if (arguments.containsKey("background_color"))
				this.backgroundColor = arguments.getInt("background_color");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_loading, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(this.backgroundColor);
		view.setOnTouchListener(new LoadingTouchListener(this));
		this.rotateView = (RotateView) view.findViewById(R.id.loading_img);
		this.rotateView.setImageResource(R.drawable.custom_background_loading);
		this.rotateView.setDuration(2000);
		this.tipView = (TextView) view.findViewById(R.id.loading_tip);
		this.tipView.setText(this.tip);
	}
}
