/*
 * Advances the DisplayActivity pager on a click by sending message 126 to the activity's handler,
 * which DisplayHandler treats as moving to the next page.
 */
package com.obmedor.videobench.activity;

import android.util.Log;
import android.view.View;

final class DisplayClickListener implements View.OnClickListener {
    
    final DisplayActivity activity;
    
    DisplayClickListener(DisplayActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {

        Log.d(activity.logTag + "-uiHanlder", "displayVp onclick");
        activity.handler.sendEmptyMessage(126);// 切换到下一页
    }
}
