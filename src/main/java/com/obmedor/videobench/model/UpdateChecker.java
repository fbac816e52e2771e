/*
 * Holds the state of the update flow. showUpdateDialog shows a prompt that cannot be cancelled.
 * Its confirm button, UpdateConfirmListener, opens a progress dialog and starts DownloadTask on a
 * new thread. That task reports through UpdateHandler and stops once CancelDownloadListener sets
 * cancelled. The fields are package-private so these helper classes read and write them directly.
 */
package com.obmedor.videobench.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmedor.videobench.R;

import java.io.File;
import java.io.IOException;

public final class UpdateChecker
{

    Context context;
    String apkUrl = "http://soft.benchlab.example/soft/benchlab-videobench.apk";
    String downloadDir = "/sdcard/updatedemo/";
    /**
     * Built during field initialization from the default directory, so the constructor must
     * rebuild it whenever it changes downloadDir.
     */
    String apkPath = downloadDir + "UpdateDemoRelease.apk";
    ProgressBar progressBar;
    Thread downloadThread;

    /**
     * Set by CancelDownloadListener on the dialog's thread and tested by DownloadTask's loop after
     * each chunk.
     */
    boolean cancelled = false;

    /* 通知处理刷新界面的handler */
    Handler handler = new UpdateHandler(this);

    TextView progressText;
    /**
     * Created during field initialization, while apkUrl and apkPath are read only when the task
     * runs, after the constructor has set them.
     */
    Runnable downloadTask = new DownloadTask(this);
    int progress;
    Dialog progressDialog;
    private Dialog updateDialog;


    public UpdateChecker(Context context, String url)
    {
        this.context = context;
        this.apkUrl = url;
        // When external storage is not mounted, the download goes to an app-private directory; the
        // path is rebuilt with a separator because getPath has no trailing slash.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            // 如果SD不可用
            this.downloadDir = this.context.getDir("updatedemo",
                    Context.MODE_WORLD_READABLE).getPath();
            apkPath = downloadDir + File.separator + "UpdateDemoRelease.apk";
            // chmod runs as a separate process that is not waited for; an IOException from start
            // is printed and ignored.
            String[] command =
                    {"chmod", "644", apkPath};
            ProcessBuilder builder = new ProcessBuilder(command);
            try
            {
                builder.start();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }




    /**
     * 显示升级提示对话框
     *
     * @param context the context
     */
    public final void showUpdateDialog(Context context)
    {
        // The dialog is built on the constructor's context, while its texts come from the context
        // passed here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(context.getString(R.string.update_dialog_title));
        builder.setPositiveButton(
                context.getString(R.string.kmob_btn_download_text),
                new UpdateConfirmListener(this, context));
        builder.setMessage(context.getString(R.string.version_update_message));

        builder.setNegativeButton(
                context.getString(R.string.after_download_note),
                new DismissListener(this));
        updateDialog = builder.create();
        // Not cancellable, so it closes only through one of its two buttons.
        updateDialog.setCancelable(false);
        updateDialog.show();
    }
}
