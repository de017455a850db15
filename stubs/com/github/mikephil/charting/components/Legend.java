package com.github.mikephil.charting.components;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: the legend; this chart draws none, so only its switch is kept. */
public class Legend extends ComponentBase {
}
