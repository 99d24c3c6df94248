package com.pellania.addtexttophoto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The app's one activity: hosts the screens. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).mainActivity = this;
    }

    // ---- shapes ----
    private static final android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
    /** Screen width in pixels: the shapes scale their strokes and handles by it. */
    public static float screenWidth = metrics.widthPixels;
    /** Touch radius of a shape's handles, in pixels. */
    public static float textSizeDefault = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 16, metrics);
    /** Width of the outline drawn around a selected shape, in pixels. */
    public static float toolbarSpacingSmall = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
    /** Handle images drawn on a selected shape; the editor sets them. */
    public static android.graphics.Bitmap rotatorBmp, moveBmp;
}
