/*
 * Runs a full launch of the app inside a single JVM test and reports what ends up on screen. The
 * class hook starts the shared local server before the test. The test then finds the launcher
 * activity by name, advances the main looper so that delayed work such as the splash can run, and
 * walks the window's views to print their text. Finally it renders the same views into a bitmap.
 */
package co.lorretia.mind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): Robolectric is the app's host. It starts the local server, launches
 * the app from its manifest's launcher intent (Application, then ContentActivity), lets the splash
 * run, prints the text that the screen shows and saves a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @BeforeClass
    public static void startServer() {
        // The server is created only once per JVM, so other test classes that call get() reuse the
        // same instance.
        TestServer.get();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved from the manifest's launcher component rather than named here;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<?> activityClass = Class.forName(launcher.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class), launcher)
                .setup().get();
        // The wait comes from the start.seconds system property and defaults to 5. For example,
        // -Dstart.seconds=10 runs ten seconds of posted and delayed work before the screen is
        // read.
        ShadowLooper.idleMainLooper(Long.getLong("start.seconds", 5), TimeUnit.SECONDS);

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(root);

        // The size comes from the layout under the w411dp-h891dp qualifier; createBitmap throws if
        // either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void printTexts(View view) {
        // Skips a hidden or gone view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so they are printed too. Output follows
        // depth-first order.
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
