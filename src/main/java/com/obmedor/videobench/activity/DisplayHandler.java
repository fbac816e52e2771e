/*
 * Dispatches DisplayActivity's UI messages by their what code. Code 138 finishes the activity, 126
 * moves the pager forward one page, 127 restarts the auto-scroll timer, and 140 shows a short
 * toast from a string resource. Codes not listed are ignored.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obmedor.videobench.R;

final class DisplayHandler extends Handler {
    
    final DisplayActivity activity;

    DisplayHandler(DisplayActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Finishes through the context field cast to Activity, so that context must be an Activity
        // or the cast throws ClassCastException.
        case 138:
            ((Activity) activity.context).finish();
            break;
        case 126://自动播放下一个视频
            
            Log.d(activity.logTag + "-uiHanlder", "收到自动播放消息");
            int displayViewsSize = activity.displayViews.size();
            // Moves to the index one above getCurrentItem(), only while it stays below displayViews.size();
            // e.g. 5 views and getCurrentItem() returning 4 gives 5, so nothing happens.
            int displayPagerPosition = activity.displayPager.getCurrentItem() + 1;
            
            if(displayPagerPosition < displayViewsSize) {
                activity.displayPager.setCurrentItem(displayPagerPosition);
            }
            
            break;
        case 127:
            // Delegates to the static DisplayActivity method and passes the held activity
            // explicitly.
            DisplayActivity.restartAutoScrollTimer(activity);
            break;
        case 140:
            Toast.makeText(activity.context, activity.getResources().getString(R.string.test_huaidian_note),
                    Toast.LENGTH_SHORT).show();
            break;
        }

    }
}
