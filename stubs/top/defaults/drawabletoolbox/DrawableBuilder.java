package top.defaults.drawabletoolbox;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Replacement for DrawableToolbox (not served by any registry), written from the app's calls:
 * builds a GradientDrawable of the asked shape and fill. "rounded" makes the corners half the
 * shorter side, so the shape becomes a pill at any size.
 */
public class DrawableBuilder {

    private int shape = GradientDrawable.RECTANGLE;
    private boolean rounded;
    private int solidColor;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder rounded() {
        rounded = true;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = rounded ? new PillDrawable() : new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(solidColor);
        return drawable;
    }

    private static class PillDrawable extends GradientDrawable {
        @Override
        protected void onBoundsChange(Rect r) {
            super.onBoundsChange(r);
            setCornerRadius(Math.min(r.width(), r.height()) / 2f);
        }
    }
}
