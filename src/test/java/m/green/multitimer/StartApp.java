/*
 * Robolectric test that starts the app the way a launcher would, then reports what its first
 * screen shows. launch() registers DownloadsProvider for the media authority before the activity
 * exists. It then resolves the launcher activity from the package manager's launch intent and runs
 * it through setup(). start() prints every visible non-empty text in tree order and renders the
 * window into a PNG. The NATIVE graphics mode lets drawing produce real pixels.
 */
package m.green.multitimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.DownloadsProvider;

/**
 * The host's part of starting the app: registers the MediaStore stand-in, launches the launcher
 * activity from the manifest, prints what the screen shows and writes target/screens/main.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName());
        System.out.println("Screen:");
        printTexts(decor, "  ");
        screenshot(activity, "main");
    }

    /** Starts the app as Android would: the media provider exists, then the launcher activity. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Robolectric.buildContentProvider(DownloadsProvider.class).create("media");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the view tree is laid out.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    static void printTexts(View view, String indent) {
        // A hidden view skips its whole subtree; every depth uses the same indent.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already have a non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screens/" + name + ".png");
    }
}
