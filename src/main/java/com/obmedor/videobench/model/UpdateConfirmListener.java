/*
 * Acts as the positive button of the update prompt and replaces that prompt with a download dialog
 * built from the download layout. It hands the layout's progress bar and text view to the updater
 * so UpdateHandler can fill them. It then starts DownloadTask on a new thread.
 */
package com.obmedor.videobench.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmedor.videobench.R;

final class UpdateConfirmListener implements DialogInterface.OnClickListener
{
    final UpdateChecker updater;
    private final Context context;


    UpdateConfirmListener(UpdateChecker updater, final Context context)
    {
        this.updater = updater;

        this.context = context;
    }

    /**
     * 安装中确认对话框进度
     */
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss(); // 关闭alertDialog

        final AlertDialog.Builder downloadDialog = new AlertDialog.Builder(
                this.updater.context);

        downloadDialog.setTitle(context.getString(R.string.updateing_note));

        /** 初始化界面控件 */
        final LayoutInflater inflater = LayoutInflater
                .from(this.updater.context);

        final View v = inflater.inflate(R.layout.download, null);
        // These must be stored before the thread starts, because the first progress message makes
        // UpdateHandler write to them.
        this.updater.progressBar = (ProgressBar) v.findViewById(R.id.progress);
        this.updater.progressText = (TextView) v
                .findViewById(R.id.download_progressTV);

        downloadDialog.setView(v);

        downloadDialog.setNegativeButton(
                context.getString(R.string.cancle_note),
                new CancelDownloadListener(this.updater));

        this.updater.progressDialog = downloadDialog.create();
        // Back cannot close it, so only the cancel button or message 2 dismisses it.
        this.updater.progressDialog.setCancelable(false);
        this.updater.progressDialog.show();

        // A new Thread each time, all running the one DownloadTask instance the updater created.
        this.updater.downloadThread = new Thread(this.updater.downloadTask);

        this.updater.downloadThread.start();
    }
}
