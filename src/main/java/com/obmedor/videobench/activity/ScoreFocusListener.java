/*
 * Highlights the score block while it holds focus. The score, its level and its note turn blue
 * with a blue level icon, and all return to white with the plain icon when focus leaves.
 */
package com.obmedor.videobench.activity;

import android.graphics.Color;
import android.view.View;

import com.obmedor.videobench.R;

//分数(测试探测)焦点监听器
final class ScoreFocusListener implements View.OnFocusChangeListener {
    final VideoMainActivity activity;

    ScoreFocusListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Both branches set the same four views, so each focus change fully replaces the previous
     * look.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // 请求到焦点
        if (hasFocus) {
            this.activity.scoreText.setTextColor(Color.rgb(74, 144, 226)); // 分数颜色改变
            this.activity.scoreLevelText.setTextColor(Color.rgb(74, 144, 226)); // 分数等级颜色改变
            this.activity.scoreNoteText.setTextColor(Color.rgb(74, 144, 226)); // 分数说明颜色改变
            this.activity.scoreLevelText.setBackgroundResource(R.drawable.score_icon3_blue); // 分数图标背景改变
        } else {
            this.activity.scoreText.setTextColor(Color.WHITE); // 分数颜色恢复
            this.activity.scoreLevelText.setTextColor(Color.WHITE); // 分数等级颜色恢复
            this.activity.scoreNoteText.setTextColor(Color.WHITE); // 分数说明颜色恢复
            this.activity.scoreLevelText.setBackgroundResource(R.drawable.score_icon3); // 分数图标背景恢复
        }
    }
}
