/*
 * Acts as the negative button of the update prompt. It only closes the dialog, so no download
 * starts; the stored updater is not read here.
 */
package com.obmedor.videobench.model;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
    final UpdateChecker updater;

    DismissListener(UpdateChecker updater)
    {
        this.updater = updater;
    }

    public final void onClick(DialogInterface dialog, int whichButton)
    {

        dialog.dismiss(); // 关闭不升级

    }
}
