/*
 * Acts as the negative button of the download progress dialog. It closes the dialog and raises the
 * updater's cancelled flag, which DownloadTask tests after each written chunk to stop the loop.
 */
package com.obmedor.videobench.model;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{
    final UpdateChecker updater;

    CancelDownloadListener(UpdateChecker updater)
    {
        this.updater = updater;
    }

    public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss(); // 取消
        // 设置取消状态
        updater.cancelled = true;
    }
}
