/*
 * Launches MainActivity, which should open on LandingFragment. The test dismisses the startup tips
 * with their button and checks that the camera button then shows its landing_camera label. It
 * draws the window to a PNG at the path in the app.start.png property, falling back to
 * target/start.png, and finally requires the support action bar to be showing.
 */
package com.pellania.addtexttophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.pellania.addtexttophoto.fragments.LandingFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity, which shows the Landing screen with its startup tips; "Got it"
 * dismisses them, and a PNG of the window is written (-Dapp.start.png=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startShowsLanding() throws Exception {
        // visible() attaches the window, so the decor view has a size to draw at later.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.currentFragment instanceof LandingFragment);

        activity.findViewById(R.id.btnIntroTips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button camera = activity.findViewById(R.id.camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals(activity.getString(R.string.landing_camera), camera.getText().toString());

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String path = System.getProperty("app.start.png", "");
        // An empty property, or one still starting with "$", is treated as unset and the file goes
        // to target/start.png.
        File file = new File(path.isEmpty() || path.startsWith("$") ? "target/start.png" : path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
