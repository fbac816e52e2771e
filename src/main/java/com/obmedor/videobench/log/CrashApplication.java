package com.obmedor.videobench.log;

import android.app.Application;

/**
 * Behaves exactly like Application; onCreate only calls super.
 */
public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
