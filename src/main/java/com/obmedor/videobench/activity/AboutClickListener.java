/*
 * Opens AboutActivity when the About button of VideoMainActivity is clicked. It builds the Intent
 * from the activity's context field and starts it through that same activity.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

/** 
 * VideoMainActivity About按钮响应
 */
final class AboutClickListener implements View.OnClickListener {
    
    final VideoMainActivity activity;

    AboutClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {

        Intent intent = new Intent(activity.context, AboutActivity.class);
        activity.startActivity(intent);
    }
}
