package com.obmedor.videobench.activity;

import android.os.Environment;
import android.util.Log;

import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.tracking.AppUtils;
import com.obmedor.videobench.tracking.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

//解压线程
final class UnzipThread extends Thread {
    final VideoMainActivity activity;

    UnzipThread(VideoMainActivity paramVideoMainActivity) {
        this.activity = paramVideoMainActivity;
    }

    /**
     * Unzips VideoBench.zip off the calling thread and reports the outcome through the activity
     * handler.
     */
    @Override
    public final void run() {
        File localFile1;
        String str1;
        if (AppUtils.isSdCardAvailable()) {
            // With an SD card the archive folder and the target folder differ. Without one, both
            // are the app files directory.
            str1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.zipDir;
            localFile1 = new File(str1, "VideoBench.zip"); // 文件路径
            str1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.benchDir;
        } else {
            String str = "/data/data/" + AppUtils.getPackageName(this.activity.context) + "/files";
            localFile1 = new File(str, "VideoBench.zip");
            str1 = "/data/data/" + AppUtils.getPackageName(this.activity.context) + "/files";
        }
        // Start time for the unzip duration logged at the end.
        long l1 = System.currentTimeMillis();
        try {
            ZipUtils.unzip(localFile1, str1); // 解压
            this.activity.handler.sendEmptyMessage(107); // 解压完成
        } catch (ZipException e) {
            // Posts 141 to retry while fewer than 3 retries were made, so the archive is tried 4
            // times in all. After that, 142 reports failure and the counter resets, giving a later
            // attempt 3 retries again.
            if (this.activity.unzipRetryCount < 3) {
                this.activity.handler.sendEmptyMessage(141); // 解压
                VideoMainActivity localVideoMainActivity = this.activity;
                localVideoMainActivity.unzipRetryCount = (1 + localVideoMainActivity.unzipRetryCount); // 解压重试叠加
            } else {
                this.activity.handler.sendEmptyMessage(142); // 解压失败
                this.activity.unzipRetryCount = 0; // 解压重试归零
            }
            e.printStackTrace();
        } catch (IOException e) {
            // Same retry rule as for ZipException.
            if (this.activity.unzipRetryCount < 3) {
                this.activity.handler.sendEmptyMessage(141);
                VideoMainActivity localVideoMainActivity = this.activity;
                localVideoMainActivity.unzipRetryCount = (1 + localVideoMainActivity.unzipRetryCount);
            } else {
                this.activity.handler.sendEmptyMessage(142);
                this.activity.unzipRetryCount = 0;
            }
            e.printStackTrace();
        }
        Log.d("VideoMainActivity-upzip", "upzipTime=" + (System.currentTimeMillis() - l1));
    }
}
