/*
 * FrameLayout that inflates test_detail_card and adds its RelativeLayout root as a child.
 * Inflating with a null parent drops the root's layout_ attributes, so addView gives it default
 * params.
 */
package com.obmedor.videobench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obmedor.videobench.R;

public class ViewPagerItemView extends FrameLayout {

	public ViewPagerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.test_detail_card, null);
		addView(rl);
	}
}
