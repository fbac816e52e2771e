/*
 * Handles the version-check reply. A null reply posts 118. Otherwise the server's download URL is
 * stored on the activity, and 119 is posted when the server's version number is higher; the
 * handler turns 119 into the update dialog.
 */
package com.obmedor.videobench.activity;

import android.util.Log;

import com.obmedor.videobench.download.DownloadCallback;
import com.obmedor.videobench.model.ResponseParser;
import com.obmedor.videobench.model.VersionModel;
import com.obmedor.videobench.tracking.AppUtils;

//版本检测回调
final class VersionCheckCallback implements DownloadCallback {
    final VideoMainActivity activity;

    VersionCheckCallback(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(ResponseParser response) {
        if (response == null) {
            this.activity.handler.sendEmptyMessage(118);
            return;
        }
        VersionModel version = (VersionModel) response;
        String serverVersion = version.getVersion(); // 服务器版本信息
        this.activity.downloadUrl = version.getUrl(); // 服务器下载路径
        String localVersion = AppUtils.getVersionName(this.activity.context); // 本地版本信息
        Log.d(this.activity.logTag + "-getVersionCodeFromServer-returnData", "serverversion=" + serverVersion + "  downloadUrl=" + this.activity.downloadUrl);
        // Both versions are parsed as floats, so "1.5" against "1.4" posts 119, while equal
        // versions post nothing.
        if (Float.valueOf(serverVersion).floatValue() > Float.valueOf(localVersion).floatValue()) {
            this.activity.handler.sendEmptyMessage(119);
        }
    }
}
