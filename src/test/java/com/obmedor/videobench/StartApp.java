/*
 * Boots the app the way a launcher tap would and reports the outcome. Order matters: the server
 * and mounted storage come first, services the application already asked for run before the
 * launcher activity starts, and the main looper is pumped for eight seconds. Only then do services
 * requested in the meantime run and the window get captured. The output is the PNG path, the shown
 * texts of the screen and of any open dialogs, the first log lines and the requests the server
 * answered; the server is stopped on every path.
 */
package com.obmedor.videobench;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmedor.stubs.StubServer;
import com.obmedor.videobench.log.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Start command (not a test): starts the app as its users do, in Robolectric as its host. The
 * stand-in server comes up on loopback, the app is created from the manifest (CrashApplication,
 * the services it starts, then the launcher activity), the main screen is left to finish its scan
 * and its start-up requests, and a screenshot goes to target/main-screen.png while the visible
 * texts and the start of today's log file (recorded by LogService through stubs/logcat) are
 * printed. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            // Storage is marked mounted before anything runs, so checks such as
            // AppUtils.isSdCardAvailable see it as available.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Application app = RuntimeEnvironment.getApplication();
            startServices(app);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(app, launcher.activityInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
            // setup moves the activity through create, start and resume and makes it visible, so
            // its views get laid out with a size.
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // The scan, the update check and the start-up reports run on other threads; their
            // results come back through the main looper.
            for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end;) {
                // Idling every 100 ms runs whatever the other threads posted in the meantime; a
                // single idle call would miss later posts.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            startServices(app);
            View root = activity.getWindow().getDecorView().getRootView();
            // The qualifiers give a 360 by 640 dp screen at xhdpi, whose density of 2 makes it 720
            // by 1280 pixels. Native graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            // The PNG path is relative to the working directory, and opening it throws if the
            // target folder does not exist.
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            System.out.println("Visible texts of " + activity.getClass().getSimpleName() + ":");
            printTexts(root);
            // Dialogs live in their own windows, so their texts are printed separately, and only
            // for dialogs still showing.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog:");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
            // The file name carries the date at the moment of reading, formatted with
            // LogService.DATE_FORMAT. If no file exists under that name, readAllLines throws and
            // the run fails.
            File log = new File(Environment.getExternalStorageDirectory(),
                    ".acme/log/VideoBench_log_" + LogService.DATE_FORMAT.format(new Date()) + ".txt");
            List<String> lines = Files.readAllLines(log.toPath());
            System.out.println("Log file " + log + ": " + lines.size() + " lines, the first:");
            for (String line : lines.subList(0, Math.min(5, lines.size()))) {
                System.out.println("  " + line);
            }
            System.out.println("Requests the stand-in server answered:");
            synchronized (StubServer.requests) {
                for (StubServer.Request request : StubServer.requests) {
                    System.out.println("  " + request.method + " " + request.host + request.path);
                }
            }
        } finally {
            StubServer.stop();
        }
    }

    /** Creates and starts the services the app asked for, as the system would. */
    private static void startServices(Application app) throws Exception {
        // getNextStartedService removes each intent it returns, so the loop ends once every
        // request has been started, each with start id 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
