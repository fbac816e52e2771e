package com.obmedor.videobench.activity;

import android.util.Log;

import com.obmedor.videobench.download.DownloadCallback;
import com.obmedor.videobench.model.ResponseParser;
import com.obmedor.videobench.model.VersionModel;
import com.obmedor.videobench.tracking.AppUtils;

//版本检测回调
final class VersionCheckCallback implements DownloadCallback {
    final VideoMainActivity activity;

    VersionCheckCallback(VideoMainActivity paramVideoMainActivity) {
        this.activity = paramVideoMainActivity;
    }

    /**
     * A null reply posts 118. A server version above the local one posts 119, which shows the
     * update dialog.
     */
    @Override
    public final void onComplete(ResponseParser paramBaseResponse) {
        if (paramBaseResponse == null) {
            this.activity.handler.sendEmptyMessage(118);
            return;
        }
        VersionModel localVersionInfo = (VersionModel) paramBaseResponse;
        String str1 = localVersionInfo.getVersion(); // 服务器版本信息
        this.activity.downloadUrl = localVersionInfo.getUrl(); // 服务器下载路径
        String str2 = AppUtils.getVersionName(this.activity.context); // 本地版本信息
        Log.d(this.activity.logTag + "-getVersionCodeFromServer-returnData", "serverversion=" + str1 + "  downloadUrl=" + this.activity.downloadUrl);
        // Both versions are compared as decimal numbers. For example, server 1.5 against local 1.4
        // prompts an update, while equal or lower does nothing.
        if (Float.valueOf(str1).floatValue() > Float.valueOf(str2).floatValue()) {
            this.activity.handler.sendEmptyMessage(119);
        }
    }
}
