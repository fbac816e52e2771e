/*
 * ListView for D-pad use that scrolls by one row height for each up or down press, with the height
 * measured from the first child in onLayout. Near the end of the list it also schedules a Timer
 * task after a third of the scroll duration, about 333 ms, whose runnable selects the last visible
 * row and clears scrollTimer. onKeyDown never calls super.onKeyDown. It returns true on a down
 * press at the last row, returns keyConsumed on an up press at row 0, and returns false otherwise.
 */
package com.obmedor.videobench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Timer;

public class SmoothScrollListView extends ListView {
	private int itemCount;
	private int itemHeight;

	private ListAdapter adapter;
	private int scrollDuration = 1000;
	Timer scrollTimer;
	private OnTopReachedListener topListener;
	private OnBottomReachedListener bottomListener;
	private boolean keyConsumed;

	public SmoothScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setSmoothScrollbarEnabled(true);
	}

	// selects the last visible item once the smooth scroll has run for a while
	private void scheduleScroll() {
		scrollTimer = new Timer();
		scrollTimer.schedule(new ScrollTask(this), scrollDuration / 3);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i("SmoothScrollListView", "dispatchKeyEvent.....");
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		Log.i("", "dispatchKeyEventPreIme.....");
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return false;
		}
		boolean rc = false;
		itemCount = adapter != null ? adapter.getCount() : 0;

		int selected = getSelectedItemPosition();

		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// On the second-to-last row it scrolls only if that row is the last visible one, or if
			// the last row is visible while a timer is pending; e.g. with 10 items, selected 8 and
			// last visible 8 it scrolls.
			if (selected == itemCount - 2) {
				if (getLastVisiblePosition() == itemCount - 2
						|| (getLastVisiblePosition() == itemCount - 1 && scrollTimer != null)) {
					smoothScrollBy(itemHeight, scrollDuration);

					// Any pending timer is cancelled before a new one is scheduled, so repeated
					// presses restart the delay instead of stacking tasks.
					if (scrollTimer == null) {
						scheduleScroll();
					} else {
						scrollTimer.cancel();
						scrollTimer = null;
						scheduleScroll();
					}
				}
			} else if (selected == itemCount - 1) {
				// bottom reached
				if (bottomListener != null) {
				}
				rc = true;
			} else {
				smoothScrollBy(itemHeight, scrollDuration);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (selected == 1) {
				// getChildAt(0) is the first visible child, and the list scrolls up only when that
				// child is not focusable.
				if (!getChildAt(0).isFocusable()) {
					// if this is not selectable, we scroll
					smoothScrollBy(-itemHeight, scrollDuration);
				}
			} else if (selected == 0) {
				// top reached
				if (topListener != null) {
				}
				rc = keyConsumed;
			} else {
				smoothScrollBy(-itemHeight, scrollDuration);
			}
		}
		return rc;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (adapter != null && getChildCount() > 0) {
			// Until a layout with children has run, itemHeight stays 0 and the scroll calls move
			// nothing.
			itemHeight = getChildAt(0).getHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		this.adapter = adapter;
		// itemCount is read again on each key press, so later changes to the adapter's data are seen.
		itemCount = adapter != null ? adapter.getCount() : 0;
	}
}
