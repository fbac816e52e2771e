package com.obmedor.videobench.log;

import android.app.Application;
import android.content.Intent;

/**
 * The app's Application: starts the log recording (LogService) when the app starts.
 */
public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, LogService.class));
	}
}
