/*
 * Runs the activity's data collection on its own thread, so DataCollector.collect works off the UI
 * thread with the activity's context.
 */
package com.obmedor.videobench.activity;

import com.obmedor.videobench.collector.DataCollector;

//数据初始化线程
final class DataInitThread extends Thread {
    final VideoMainActivity activity;

    DataInitThread(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DataCollector.getInstance().collect(this.activity.context);
    }
}
