/*
 * Click handler that opens DetailCardActivity for detail type 0 of the current test result. The
 * result object and the type go into a Bundle, and that Bundle is attached under the extra key
 * "testResult", so the receiver has to unwrap the bundle before it can read either value.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

    final class NewTestResultDetailZeroListener implements View.OnClickListener {
    	final NewTestResultActivity activity;

    	NewTestResultDetailZeroListener(NewTestResultActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
        public final void onClick(View v) {
            Intent intent = new Intent(activity.context, DetailCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoTestResult", activity.testResult);
            bundle.putInt("testDetailType", 0);
            intent.putExtra("testResult", bundle);
            
            activity.startActivity(intent);
        }
    }
