package com.github.mikephil.charting.components;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: the text a chart writes in its corner. */
public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
