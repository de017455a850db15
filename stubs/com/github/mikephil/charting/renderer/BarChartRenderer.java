package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Replacement for MPAndroidChart (not served by any registry), written from the app's calls: places every bar in the content rectangle (x and y scaled to the chart's ranges, bars
 * standing on the axis minimum) and fills it. A subclass draws bars its own way by overriding
 * drawBar.
 */
public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;
    private final RectF barRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null)
            return;
        for (int i = 0; i < data.getDataSets().size(); i++)
            drawDataSet(c, data.getDataSets().get(i), i);
    }

    protected void drawDataSet(Canvas c, BarDataSet dataSet, int index) {
        BarData data = mChart.getBarData();
        RectF content = mViewPortHandler.getContentRect();
        float xMin = mChart.getXChartMin(), xRange = mChart.getXChartMax() - xMin;
        float yMin = mChart.getYChartMin(), yRange = mChart.getYChartMax() - yMin;
        if (xRange <= 0 || yRange <= 0)
            return;
        float half = data.getBarWidth() / 2f;
        mRenderPaint.setColor(dataSet.getColor());
        for (BarEntry e : dataSet.getEntries()) {
            float y = Math.max(e.getY() * mAnimator.getPhaseY(), yMin);
            barRect.set(content.left + (e.getX() - half - xMin) / xRange * content.width(),
                    content.bottom - (y - yMin) / yRange * content.height(),
                    content.left + (e.getX() + half - xMin) / xRange * content.width(),
                    content.bottom);
            if (barRect.height() > 0)
                drawBar(c, barRect);
        }
    }

    /** Draws one bar in the given rectangle (pixels). */
    protected void drawBar(Canvas c, RectF bar) {
        c.drawRect(bar, mRenderPaint);
    }
}
