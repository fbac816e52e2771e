/*
 * Unzips the downloaded video archive on a background thread and reports through the activity's
 * handler. It posts 107 on success, 141 to try again, and 142 once the retries are used up. The
 * retry count lives on the activity, so it carries over between runs of this thread.
 */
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

    UnzipThread(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        File zipFile;
        String targetDir;
        // With a card, the archive sits under the external zip folder and unpacks to the bench
        // folder; without one, both are the app's own files folder.
        if (AppUtils.isSdCardAvailable()) {
            zipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.zipDir, "VideoBench.zip"); // 文件路径
            targetDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.benchDir;
        } else {
            zipFile = new File("/data/data/" + AppUtils.getPackageName(this.activity.context) + "/files", "VideoBench.zip");
            targetDir = "/data/data/" + AppUtils.getPackageName(this.activity.context) + "/files";
        }
        long startTime = System.currentTimeMillis();
        try {
            ZipUtils.unzip(zipFile, targetDir); // 解压
            this.activity.handler.sendEmptyMessage(107); // 解压完成
        } catch (ZipException e) {
            // While the counter is 0, 1 or 2 it posts 141, which the handler turns into another
            // unzipVideoSource call. At 3 it posts 142 and resets the counter.
            if (this.activity.unzipRetryCount < 3) {
                this.activity.handler.sendEmptyMessage(141); // 解压
                this.activity.unzipRetryCount++; // 解压重试叠加
            } else {
                this.activity.handler.sendEmptyMessage(142); // 解压失败
                this.activity.unzipRetryCount = 0; // 解压重试归零
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (this.activity.unzipRetryCount < 3) {
                this.activity.handler.sendEmptyMessage(141);
                this.activity.unzipRetryCount++;
            } else {
                this.activity.handler.sendEmptyMessage(142);
                this.activity.unzipRetryCount = 0;
            }
            e.printStackTrace();
        }
        Log.d("VideoMainActivity-upzip", "upzipTime=" + (System.currentTimeMillis() - startTime));
    }
}
