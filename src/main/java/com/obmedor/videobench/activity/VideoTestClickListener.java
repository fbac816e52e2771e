/*
 * Decides what the video-test button does: wait for a running scan, start the player with the
 * scanned list, unzip an existing archive, or open the download screen. It reads the download
 * flag, archive version and expected video count from the stored results on every click, so
 * changes saved elsewhere take effect at once.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obmedor.videobench.R;
import com.obmedor.videobench.download.VideoDownloader;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.tracking.AppUtils;
import com.obmedor.videobench.point.PointTracker;
import com.obmedor.videobench.tracking.VideoResultStore;

import java.io.File;

//视频测试点击监听器
final class VideoTestClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    VideoTestClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PointTracker.getInstance(this.activity.context).countEvent("event_videotest_v");
        this.activity.hasDownloadResource = VideoResultStore.getBoolean(this.activity.context, "hasDownloadResource");
        String videoFileVersion = VideoResultStore.getString(this.activity.context, "videoFileVersion");
        this.activity.netVideoSize = VideoResultStore.getInt(this.activity.context, "netVideoSize");
        // A scan still under way has handled fewer files than it counted, so the click only shows
        // a toast.
        if (this.activity.currentIndex < this.activity.pendingCount) { // 已处理数小于等待数
            Toast.makeText(this.activity.context, this.activity.getString(R.string.initedata_ing_note), Toast.LENGTH_LONG).show();
            return;
        }
        Log.d(this.activity.logTag + "-", "getVideoSize=" + this.activity.myVideoList.size() + "   hasDownloadResource=" + this.activity.hasDownloadResource + "   netVideoSize=" + this.activity.netVideoSize);
        // 当完成视频下载，版本为空或不低于要求的版本号，跳转到视频测试(播放)界面.
        // 否则，若已有资源压缩包则解压，不然进入视频资源下载界面
        if (this.activity.myVideoList.size() > 0 && this.activity.hasDownloadResource && this.activity.myVideoList.size() >= this.activity.netVideoSize && (videoFileVersion == null || (!videoFileVersion.equals("") && videoFileVersion.compareTo("2.1.0") >= 0))) {
            // This branch runs when the list is non-empty, the download flag is set, the list
            // covers netVideoSize, and the version is null or compares at or above 2.1.0 as a
            // String. "2.1.0" gives 0 and passes, while "2.0.5" is lower at its third character
            // and fails. An empty version fails.
            this.activity.prepareVideoResult();
            this.activity.videoResult.setVideoList(this.activity.myVideoList);
            // The button stays off for two seconds, until message 134, so a double press starts
            // only one player.
            this.activity.videoTestLayout.setClickable(false);
            this.activity.handler.sendEmptyMessageDelayed(134, 2000L);
            Intent intent = new Intent(this.activity.context, TestMoviePlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoResult", this.activity.videoResult);
            intent.putExtra("videoBundle", bundle);
            this.activity.startActivity(intent);
            return;
        }
        if (this.activity.hasDownloadResource) {
            String zipDir = AppUtils.isSdCardAvailable() ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.zipDir : "/data/data/" + AppUtils.getPackageName(this.activity.context) + "/files";
            // The unzip path needs the archive present and the downloader's status at 0. Setting
            // unzipRequested lets the scan that follows the unzip post 108 and start the player
            // itself.
            if ((new File(zipDir, "VideoBench.zip").exists()) && (new VideoDownloader(this.activity.context).getStatus() == 0)) {
                this.activity.unzipRequested = true;
                this.activity.handler.sendEmptyMessage(141);
                return;
            }
        }
        // Any other case, including a set download flag with no archive, opens the download
        // screen.
        Intent intent = new Intent(this.activity.context, DownLoadVideoSourceActivity.class);
        this.activity.startActivity(intent);
    }
}
