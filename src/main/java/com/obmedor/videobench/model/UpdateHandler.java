/*
 * Turns DownloadTask messages into UI work on the looper it was created on. Message 1 copies
 * updater.progress into the bar and the text label. Message 2 closes the progress dialog and, if
 * the apk file exists, asks the system to open it as a package archive.
 */
package com.obmedor.videobench.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obmedor.videobench.R;

import java.io.File;

final class UpdateHandler extends Handler
{
    final UpdateChecker updater;

    UpdateHandler(UpdateChecker updater)
    {
        this.updater = updater;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            /* 正在下载 */
            case 1:
                // Read when the message is handled, so several queued messages can all show the
                // latest value; with progress 42 the label ends in "42%".
                int rate = updater.progress;

                updater.progressBar.setProgress(rate);
                updater.progressText
                        .setText(updater.context
                                .getString(R.string.has_download_note)
                                + rate
                                + "%");

                break;
            /* 下载完毕 */
            case 2:

                updater.progressDialog.dismiss();
                // 下载完成提示安装


                // 打开一个安装的页面

                File apk = new File(updater.apkPath);
                // A missing file skips the install prompt, leaving only the closed dialog.
                if (apk.exists())
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + apk.toString()),
                            "application/vnd.android.package-archive");
                    updater.context.startActivity(intent);
                }

                break;
        }
    }
}
