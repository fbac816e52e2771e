/*
 * Receives the status messages that the main screen's background work and click listeners post. It
 * acts on them on the looper of the thread that created the handler, where the dialog, toasts and
 * views are touched. Codes it does not list are ignored.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obmedor.videobench.R;

final class VideoMainHandler extends Handler {
    final VideoMainActivity activity;

    VideoMainHandler(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 107: // 解压完成, 加载本地视频
                Log.d(this.activity.logTag, "开始加载本地视频  handler");
                // The dialog is cancelled only if it exists and is showing, so a second close
                // message does nothing.
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.cancel();
                }
                Toast.makeText(this.activity.context, this.activity.context.getString(R.string.test_will_start_note), Toast.LENGTH_SHORT).show();
                // The list and currentIndex are reset before the scan, and the scan task resets
                // pendingCount itself, so both counters start from zero.
                this.activity.myVideoList.clear(); // 清空我的视频列表
                this.activity.currentIndex = 0; // 已处理索引归零
                new VideoFileScanTask(this.activity).execute(); // 开始执行视频文件扫描任务
                break;
            case 108: // 视频扫描完成, 跳转到视频播放页面
                // Cleared first, so a later scan cannot post 108 again and relaunch the player.
                this.activity.unzipRequested = false;
                this.activity.prepareVideoResult();
                this.activity.videoResult.setVideoList(this.activity.myVideoList);
                // The result travels as videoResult inside a Bundle under the extra videoBundle,
                // the same shape the video-test click listener sends.
                Intent intent = new Intent(this.activity.context, TestMoviePlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoResult", this.activity.videoResult);
                intent.putExtra("videoBundle", bundle);
                this.activity.startActivity(intent);
                break;
            case 119:
                this.activity.showUpdateDialog();
                break;
            case 122:
                this.activity.clearExitPending();
                break;
            // Codes 133 to 136 undo the two-second disables set by the click listeners; for
            // example, 133 re-enables the screen-test button that ScreenTestClickListener switched
            // off.
            case 133: // 屏幕测试按钮
                this.activity.screenTestButton.setClickable(true);
                break;
            case 134: // 视频测试按钮
                this.activity.videoTestLayout.setClickable(true);
                break;
            case 135: // 分数(测试探测)按钮
                this.activity.scoreLevelLayout.setClickable(true);
                break;
            case 136: // 设备详情按钮
                this.activity.deviceInfoText.setClickable(true);
                break;
            case 139: // 扫描结束, 关闭进度对话框
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.cancel();
                }
                break;
            // Posted by the video-test click and by the unzip thread's retries.
            case 141: // 解压
                this.activity.unzipVideoSource();
                break;
            case 142: // 解压失败的情况下
                Toast.makeText(this.activity.context, this.activity.getString(R.string.upzip_failed_note), Toast.LENGTH_SHORT).show();
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.cancel();
                }
                break;
        }
    }
}
