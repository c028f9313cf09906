/*
 * Starts StubServer and then the activity that the package's launch intent names. It screenshots
 * that activity, pages to the guide's last page and taps its start button. It then builds the
 * activity that tap started and screenshots it as well.
 */
package com.lorvolin.chaincode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvolin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the stand-in back-end, then the app as a phone starts it under
 * Robolectric (the manifest's Application, then its launcher activity, then the main screen the
 * guide leads to), with screenshots under target/screenshots. Not matched by surefire's includes; run by `mvn -q test-compile exec:exec@launch`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The class has no @BeforeClass, so the server is started inside the test.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the manifest and not hard-coded, so the run
        // follows the manifest.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the posted main-looper work so the screenshot shows the settled screen.
        ShadowLooper.idleMainLooper();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launched:    " + cls.getName());
        System.out.println("screenshot:  " + screenshot(activity.getWindow().getDecorView(), "launch"));
        // a new user pages through the guide and taps its start button
        ViewPager pages = activity.findViewById(R.id.iviewpager);
        // This relies on the launcher activity being the guide, showing its pages as it does on a
        // first start.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("then:        " + main.getClass().getName());
        System.out.println("screenshot:  " + screenshot(main.getWindow().getDecorView(), "main"));
    }

    /**
     * The root must be laid out, because a zero width or height makes createBitmap throw. At 360 x
     * 640 dp and xhdpi, two pixels per dp, the screen is 720 x 1280 pixels.
     */
    static File screenshot(View root, String name) throws Exception {
        File dir = new File("target/screenshots");
        // mkdirs creates target/screenshots if it is missing and leaves an existing folder as it
        // is.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect. The try block closes the
            // file even if writing fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    public static void main(String[] args) {
        // Lets the launch run as a plain Java program. Failure traces go to standard error, and
        // the exit code is 0 on success and 1 otherwise.
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
