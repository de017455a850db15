/*
 * Produces a blurred, downscaled copy of a bitmap through RenderScript's blur intrinsic, wrapped
 * in an Observable. The work runs only when subscribed, on the subscriber's scheduler, and emits
 * one bitmap then completes.
 */
package co.lorretia.mind.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import io.reactivex.Observable;

public class FastBlur {

    /**
     * At 0.45 a 1000×800 input is blurred at 450×360, and that smaller size is what gets emitted;
     * shrinking first also widens the blur relative to the image.
     */
    private static final float BITMAP_SCALE = 0.45f;
    /**
     * The blur intrinsic accepts radii above 0 up to 25.
     */
    private static final float BLUR_RADIUS = 19.5f;

    public static Observable<Bitmap> blur(Context context, Bitmap sent) {
        return blur(context, sent, BITMAP_SCALE, BLUR_RADIUS);
    }

    public static Observable<Bitmap> blur(Context context, Bitmap sent, float scale, float radius) {
        return Observable.create(emitter -> {
            int width = Math.round(sent.getWidth() * scale);
            int height = Math.round(sent.getHeight() * scale);

            Bitmap scaledSent = Bitmap.createScaledBitmap(sent, width, height, false);
            Bitmap outputScaledSent = Bitmap.createBitmap(scaledSent);

            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation inAlloc = Allocation.createFromBitmap(rs, scaledSent);
            Allocation outAlloc = Allocation.createFromBitmap(rs, outputScaledSent);
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.setInput(inAlloc);
            scriptIntrinsicBlur.forEach(outAlloc);
            outAlloc.copyTo(outputScaledSent);
            // The allocations, script and context are destroyed before emitting, so none outlive
            // one call.
            inAlloc.destroy();
            outAlloc.destroy();
            scriptIntrinsicBlur.destroy();
            rs.destroy();

            emitter.onNext(outputScaledSent);
            emitter.onComplete();
        });
    }
}
