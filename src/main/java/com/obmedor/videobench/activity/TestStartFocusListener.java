/*
 * Restyles the start-test label on focus: blue text with the pressed video icon while focused,
 * dark grey text with the normal icon otherwise, logging each change.
 */
package com.obmedor.videobench.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.obmedor.videobench.R;

//开始测试焦点监听器
final class TestStartFocusListener implements View.OnFocusChangeListener {
    final VideoMainActivity activity;

    TestStartFocusListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Log.d(this.activity.logTag + "-testStartTV.setOnFocusChangeListener", "testVideoRL hasFocus=" + hasFocus);
        if (hasFocus) {
            this.activity.testMoviePlayText.setTextColor(Color.rgb(74, 144, 226)); // 文字变成蓝色
            // The icon goes in the top slot of the left, top, right, bottom order, so it sits
            // above the text.
            this.activity.testMoviePlayText.setCompoundDrawablesWithIntrinsicBounds
                    (0, R.drawable.video_icon_press, 0, 0); // 视频按下图标
            return;
        }
        this.activity.testMoviePlayText.setTextColor(Color.rgb(74, 74, 74));
        this.activity.testMoviePlayText.setCompoundDrawablesWithIntrinsicBounds
                (0, R.drawable.video_icon, 0, 0);
    }
}
