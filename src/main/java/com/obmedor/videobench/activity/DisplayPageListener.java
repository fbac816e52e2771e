/*
 * Reacts to page changes in the display test pager. It shows a one-time note toast for position 0
 * and for the two positions just past the colour values, marking each note through DisplayActivity
 * first so it is not repeated. When the last view is selected, it schedules message 138 on the
 * activity handler three seconds later.
 */
package com.obmedor.videobench.activity;

import android.widget.Toast;

import com.obmedor.videobench.R;

final class DisplayPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final DisplayActivity activity;

	DisplayPageListener(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public final void onPageSelected(int position) {
		// With 8 colour values, position 8 gives the grey note and position 9 the gamma note; the
		// else-if chain allows at most one note per selection.
		if (position == activity.colorValues.length && !activity.greyNoteShown) {// 色彩显示到最后切换到灰度
			DisplayActivity.markGreyNoteShown(activity);
			Toast.makeText(activity.context,
					activity.getResources().getString(R.string.test_huidu_note),
					Toast.LENGTH_SHORT).show();
			
		} else if (position == activity.colorValues.length + 1 && !activity.gammaNoteShown) {
			DisplayActivity.markGammaNoteShown(activity);
			Toast.makeText(activity.context,
					activity.getResources().getString(R.string.test_gama_note),
					Toast.LENGTH_SHORT).show();
		} else if (position == 0 && !activity.deadPixelNoteShown) {
			DisplayActivity.markDeadPixelNoteShown(activity);
			Toast.makeText(activity.context, activity.getResources().getString(R.string.test_huaidian_note), Toast.LENGTH_SHORT).show();
		}
		// This check is separate from the note checks, so one selection can show both a note and
		// the end toast; with 10 views it fires at position 9.
		if ((position + 1) == activity.displayViews.size()) {
			// 测试方块显示完毕，等待三秒结束本轮测试
			Toast.makeText(activity.context,
					activity.getString(R.string.display_over_note),
					Toast.LENGTH_SHORT).show();
			// Nothing removes a pending message here, so reselecting the last page within three
			// seconds queues a second message 138.
			activity.handler
					.sendEmptyMessageDelayed(138, 3000);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int position) {
		
		
	}
}
