package com.github.mikephil.charting.components;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: the horizontal axis; its labels are drawn below the bars. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {TOP, BOTTOM}

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
