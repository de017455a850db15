package co.lorretia.mind;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.BaseObj;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for RenderScript, which the Robolectric host lacks (RenderScript.create fails there, so
 * FastBlur's blur never emitted and BlurredButton never showed its title and icon). These shadows,
 * registered for every test in robolectric.properties, hand FastBlur's picture back unblurred:
 * its output bitmap already is a copy of the input, so the blur and the copy back do nothing, and
 * there is nothing to destroy.
 */
public class RenderScriptStandIn {

    @Implements(RenderScript.class)
    public static class RenderScriptShadow {
        @Implementation
        protected static RenderScript create(Context context) {
            return Shadow.newInstanceOf(RenderScript.class);
        }

        @Implementation
        protected void destroy() {
        }
    }

    @Implements(BaseObj.class)
    public static class BaseObjShadow {
        @Implementation
        protected void destroy() {
        }
    }

    @Implements(Element.class)
    public static class ElementShadow extends BaseObjShadow {
        @Implementation
        protected static Element U8_4(RenderScript rs) {
            return Shadow.newInstanceOf(Element.class);
        }
    }

    @Implements(Allocation.class)
    public static class AllocationShadow extends BaseObjShadow {
        @Implementation
        protected static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
            return Shadow.newInstanceOf(Allocation.class);
        }

        @Implementation
        protected void copyTo(Bitmap b) {
        }
    }

    @Implements(ScriptIntrinsicBlur.class)
    public static class BlurShadow extends BaseObjShadow {
        @Implementation
        protected static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
            return Shadow.newInstanceOf(ScriptIntrinsicBlur.class);
        }

        @Implementation
        protected void setRadius(float radius) {
        }

        @Implementation
        protected void setInput(Allocation in) {
        }

        @Implementation
        protected void forEach(Allocation out) {
        }
    }
}
