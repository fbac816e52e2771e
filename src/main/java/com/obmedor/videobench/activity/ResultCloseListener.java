/*
 * Closes the test-result screen when its close view is clicked, by finishing the activity.
 */
package com.obmedor.videobench.activity;

import android.view.View;

//测试结果关闭点击监听器
final class ResultCloseListener implements View.OnClickListener {
    final TestResultActivity activity;

    ResultCloseListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
