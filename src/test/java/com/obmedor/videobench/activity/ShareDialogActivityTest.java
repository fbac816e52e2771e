/*
 * Exercises ShareDialogActivity under Robolectric one share button at a time, checking the counter
 * each click adds to the "point_file" preferences, the latest toast, and whether the screen
 * finishes. Every test builds a fresh activity through open(), which passes the score as the
 * "totalScore" extra. Sign-in and posting go over HTTP to StubServer, and its ShareRoutes lists
 * record what was posted. Background work is awaited with waitFor, which keeps idling the main
 * looper so results posted back by other threads are delivered.
 */
package com.obmedor.videobench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obmedor.stubs.ShareRoutes;
import com.obmedor.stubs.StubServer;
import com.obmedor.videobench.R;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogActivityTest
{
    @Before
    public void setUp() throws Exception
    {
        // The server has to be up before any activity opens, because the sign-in and posting paths
        // begin their requests as soon as a button is clicked.
        StubServer.start();
        // Reflection clears PointTracker's private static "instance". A static field takes null as
        // its target object, so each test starts without a tracker cached by an earlier test.
        Field instance = com.obmedor.videobench.point.PointTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * setup() drives the activity from create through resume, so its views exist and performClick
     * works on them straight away.
     */
    private static ShareDialogActivity open(int score)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class);
        intent.putExtra("totalScore", score);
        return Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();
    }

    private static int count(String key)
    {
        // An absent key reads as 0, so an asserted 1 means exactly one increment in this test.
        return RuntimeEnvironment.getApplication().getSharedPreferences("point_file", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** Runs the main looper until done holds, while the app's threads talk to the stand-in server. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // The wall-clock deadline is 20 seconds, and fail() throws, which ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out");
            }
            // idle() runs only the tasks already queued, so the sleep gives the background threads
            // time to queue more before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Does a depth-first search for the first WebView in a view tree and returns null if there is
     * none, so the waitFor conditions can keep polling until the dialog's web view is attached.
     */
    private static WebView findWebView(View view)
    {
        if (view instanceof WebView)
        {
            return (WebView) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheScoreAndCancelCountsAndCloses()
    {
        ShareDialogActivity activity = open(1234);
        assertEquals("Score: 1234", ((android.widget.TextView) activity.findViewById(R.id.share_score)).getText().toString());
        activity.findViewById(R.id.share_cancel).performClick();
        // count reads the key exactly as the activity writes it.
        assertEquals(1, count("event_share_cancle_v"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatAndFacebookGetTheScoreThroughASendIntent()
    {
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, so this first click finds no package and is expected to toast and
        // finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareDialogActivity activity = open(800);
        activity.findViewById(R.id.share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("event_share_wechat_v"));
        assertEquals("微信分享失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Registers an activity in the com.tencent.mm package that accepts ACTION_SEND with
        // text/plain in the default category, so the second click resolves and its intent is
        // recorded.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try
        {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e)
        {
            // "text/plain" is a well-formed type, so this branch only turns the checked exception
            // into an unchecked one.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wechat, filter);
        activity = open(800);
        activity.findViewById(R.id.share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the intent that startActivity recorded, and the extra
        // text must carry the score 800.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("800"));
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());

        // No package is registered for share_facebook, yet unlike the failing share_wechat case
        // the screen is expected to stay open.
        activity = open(801);
        activity.findViewById(R.id.share_facebook).performClick();
        assertEquals(1, count("event_share_facebook_v"));
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void twitterSignsInStoresTheTokenAndPostsTheScore() throws Exception
    {
        ShareDialogActivity activity = open(4321);
        activity.findViewById(R.id.share_twitter).performClick();
        assertEquals(1, count("event_share_twitter_v"));
        // Sign-in runs off the main thread, so the dialog and its web view only appear after some
        // looper passes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        // The web view's part: load the authorisation page and follow its redirect to the callback.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, shadowOf(webView).getLastLoadedUrl()));
        // The test fetches the authorisation page from StubServer itself, which is the request the
        // web view would have made.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirect following is turned off so the 3xx response itself is kept and its Location
        // header can be read; the callback's custom scheme could not be followed anyway.
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith("twitterapp://oauth.example"));
        // Returning true means the client takes over the callback URL, which must lead to the
        // token being stored and the score posted before the screen finishes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        waitFor(activity::isFinishing);
        assertEquals("Posted Successfully", ShadowToast.getTextOfLatestToast());
        // The last entry in ShareRoutes.tweets is the most recent post.
        assertTrue(ShareRoutes.tweets.get(ShareRoutes.tweets.size() - 1).contains("4321"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Twitter_Preferences", 0)
                .getString("user_name", "").startsWith("user"));

        // With the stored token the next share posts at once.
        ShadowDialog.reset();
        // Because ShadowDialog.reset() cleared the record of dialogs, the assertNull below proves
        // that this share shows no sign-in dialog.
        activity = open(4322);
        activity.findViewById(R.id.share_twitter).performClick();
        ShareDialogActivity second = activity;
        waitFor(second::isFinishing);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShareRoutes.tweets.get(ShareRoutes.tweets.size() - 1).contains("4322"));
    }

    @Test
    public void aFailedTwitterSignInClosesTheScreenWithoutAToken() throws Exception
    {
        ShareDialogActivity activity = open(10);
        activity.findViewById(R.id.share_twitter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        WebView webView = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the load error must close the dialog and the
        // screen.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://api.twitter.example/");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failed sign-in, no "auth_key" may be stored.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("Twitter_Preferences", 0)
                .getString("auth_key", null));
    }

    @Test
    public void weiboAuthorisesPostsTheScoreAndReportsARepeat() throws Exception
    {
        ShareDialogActivity activity = open(2468);
        activity.findViewById(R.id.share_weibo).performClick();
        assertEquals(1, count("event_share_weibo_v"));
        waitFor(activity::isFinishing);
        assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareRoutes.weiboPosts.get(ShareRoutes.weiboPosts.size() - 1).contains("2468"));

        // Posting the same score a second time is expected to end with a different toast from the
        // first post.
        Activity again = open(2468);
        again.findViewById(R.id.share_weibo).performClick();
        waitFor(again::isFinishing);
        assertEquals("内容相同，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageCodesOutsideTheTableAreIgnored()
    {
        ShareDialogActivity activity = open(5);
        // The handler field is reached directly: code 7 must leave the screen open, while 112 must
        // show the toast and finish.
        activity.handler.sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.handler.sendEmptyMessage(112);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微博分享失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
