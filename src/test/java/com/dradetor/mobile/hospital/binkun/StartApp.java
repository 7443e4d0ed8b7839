package com.dradetor.mobile.hospital.binkun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.home.MainActivity;
import com.dradetor.stub.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the hospital server's stand-in on a loopback port, then
 * MainActivity, following each activity it starts to the first screen that stays. Prints that
 * screen's class and texts (and those of a dialog it shows) and saves its screenshot as target/start-screen.png.
 * Run: mvn test -Dtest=StartApp (a fresh install), or with -Dbinkun.unit=0 (or 1) for an install
 * whose unit was chosen before, which starts at that unit's menu (unit 1's at Login).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HospitalServer server = HospitalServer.start();
        try {
            String unit = System.getProperty("binkun.unit");
            if (unit != null) {
                Databall.Share().setUnitIndex(Integer.parseInt(unit));
            }
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, next).setup().get();
                settle();
            }
            settle();
            System.out.println("Screen: " + activity.getClass().getName());
            View decor = activity.getWindow().getDecorView();
            System.out.println(AppTestBase.texts(decor));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                System.out.println(AppTestBase.texts(dialog.getWindow().getDecorView()));
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Lets the worker threads answer and the main looper run what they posted. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
