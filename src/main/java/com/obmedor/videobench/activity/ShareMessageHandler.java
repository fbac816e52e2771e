/*
 * Turns share outcome codes posted to the activity's handler into feedback for the user. Code 2
 * starts the Twitter post. Codes 109 to 113 show toasts for WeChat success or failure, Weibo
 * success or failure and repeated content, 114 shows "Posted Successfully" and 115 shows nothing.
 * Codes 109 to 115 then finish the activity, while 2 and unknown codes return and leave it open.
 */
package com.obmedor.videobench.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ShareMessageHandler extends Handler {
		final ShareDialogActivity activity;
		
		ShareMessageHandler(ShareDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
        public final void handleMessage(Message message) {
            switch (message.what) {
            // This returns instead of breaking, so the activity stays open while the post is made.
            case 2:
                activity.postToTwitter();
                return;
            case 109:
                Toast.makeText(
                        activity.getApplicationContext(),
                        "微信分享成功", Toast.LENGTH_SHORT)
                        .show();
                break;

            case 110:
                Toast.makeText(
                        activity.getApplicationContext(),
                        "微信分享失败，请稍后再试！", Toast.LENGTH_SHORT)
                        .show();
                break;

            case 111:
                Toast.makeText(
                        activity.getApplicationContext(),
                        "微博分享成功", Toast.LENGTH_SHORT)
                        .show();
                break;

            case 112:
                Toast.makeText(
                        activity.getApplicationContext(),
                        "微博分享失败，请稍后再试！", Toast.LENGTH_SHORT)
                        .show();
                break;

            case 113:
                Toast.makeText(
                        activity.getApplicationContext(),
                        "内容相同，请稍后再试！", Toast.LENGTH_SHORT)
                        .show();
                break;

            case 114:
                Toast.makeText(activity.context, "Posted Successfully",
                        Toast.LENGTH_LONG).show();
                break;
            // 115 reaches finish() without showing a toast.
            case 115:
                break;
            default:
                return;
            }
            activity.finish();
        }
	}
