package com.pellania.addtexttophoto.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs one input bitmap into one output bitmap of the same size with RenderScript's intrinsic
 * blur; EditorViewModel draws image shadows with it.
 */
public final class BlurHelper {
    public final ScriptIntrinsicBlur script;
    public final Allocation inAllocation;
    public final Allocation outAllocation;
    private final Bitmap output;

    public BlurHelper(Context context, Bitmap input, Bitmap output) {
        RenderScript renderScript = RenderScript.create(context);
        this.script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        this.inAllocation = Allocation.createFromBitmap(renderScript, input);
        this.outAllocation = Allocation.createFromBitmap(renderScript, output);
        this.output = output;
    }

    /** Blurs what inAllocation holds by radius (1 to 25 pixels) into the output bitmap. */
    public void blur(float radius) {
        script.setRadius(Math.max(1f, Math.min(25f, radius)));
        script.setInput(inAllocation);
        script.forEach(outAllocation);
        outAllocation.copyTo(output);
    }
}
