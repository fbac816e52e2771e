/*
 * Sends the back key code to the player's onKeyDown with a null event. The back handling there
 * must therefore work without reading the event.
 */
package com.obmedor.videobench.activity;

import android.view.KeyEvent;
import android.view.View;

//播放界面返回按钮点击监听器
final class MovieControlClickListener implements View.OnClickListener {
    final TestMoviePlayerActivity activity;

    MovieControlClickListener(TestMoviePlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * The on-screen back button asks to stop the test, as the back key does.
     */
    @Override
    public final void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
}
