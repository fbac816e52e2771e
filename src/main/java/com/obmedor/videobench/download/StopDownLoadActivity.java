/*
 * Dialog-style activity, opened from a download notification, that asks whether to stop the
 * download. OK and Cancel are wired to StopDownloadListener and FinishActivityListener. Back is
 * swallowed, so only the buttons close the activity.
 */
package com.obmedor.videobench.download;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;

import com.obmedor.videobench.R;

public class StopDownLoadActivity extends Activity {
	
	Context activityContext ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_stop);
		// setFinishOnTouchOutside exists only from API 11, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		activityContext= this;
		
		// The uid arrives as an extra of the notification's PendingIntent.
		int uid = getIntent().getIntExtra("uid", 0);
		Log.d("StopDownLoadActivity-onCreate", "StopDownLoadActivity-onCreate-uid="+uid);
		
		Button btnOk = (Button) findViewById(R.id.btn_ok);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);			
		
		btnOk.setOnClickListener(new StopDownloadListener(this));
		
		btnCancel.setOnClickListener(new FinishActivityListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false for Back without calling super keeps the activity open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
