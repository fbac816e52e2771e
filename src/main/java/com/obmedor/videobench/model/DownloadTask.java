/*
 * Runs on the thread UpdateConfirmListener starts, copying the response from updater.apkUrl into
 * the file at updater.apkPath in 1024-byte chunks. After each read it stores a percentage in
 * updater.progress and sends message 1 to updater.handler. It sends message 2 when the stream
 * ends. It leaves the loop early once CancelDownloadListener sets updater.cancelled.
 */
package com.obmedor.videobench.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask implements Runnable
{
    final UpdateChecker updater;

    DownloadTask(UpdateChecker updater)
    {
        this.updater = updater;
    }

    public final void run()
    {
        try
        {
            final URL url = new URL(updater.apkUrl);
            final HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.connect();
            // Server-reported byte count used as the divisor for progress; with 2048 bytes read of
            // 10240, progress is (2048 / 10240) * 100 = 20.
            final int length = conn.getContentLength();

            final InputStream is = conn.getInputStream();
            final File file = new File(updater.downloadDir);
            if (!file.exists())
            {
                file.mkdir();
            }
            final File apkFile = new File(updater.apkPath);
            final FileOutputStream fos = new FileOutputStream(apkFile);
            int count = 0;
            final byte buf[] = new byte[1024];

            do
            {

                final int numread = is.read(buf);
                // A -1 end-of-stream result adds nothing, so count stays the number of bytes
                // written.
                count += Math.max(numread, 0);
                // 当前的进度
                updater.progress = (int) (((float) count / length) * 100);

                // 更新进度
                updater.handler.sendEmptyMessage(1);

                // End of stream leaves the loop after the final progress message and message 2,
                // which makes UpdateHandler close the dialog and offer the install.
                if (numread <= 0)
                {
                    // 下载完成
                    updater.handler.sendEmptyMessage(2);
                    break;
                }

                fos.write(buf, 0, numread);
            } while (!updater.cancelled);// 点击取消就停止下载.

            // Reached after completion and after cancel alike; a cancelled download sends no
            // message 2, so no install prompt follows.
            fos.close();
            is.close();

        } catch (final MalformedURLException e)
        {
            e.printStackTrace();

        } catch (final IOException e)
        {
            e.printStackTrace();

        }

    }
}
