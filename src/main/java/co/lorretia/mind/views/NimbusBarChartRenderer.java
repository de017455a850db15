/*
 * A bar-chart renderer that replaces the default bar drawing. For each entry, drawDataSet builds
 * the bar's rectangle in chart values and converts it to pixels, skips bars lying beside the
 * viewport, and stretches the one shared drawable over the rectangle.
 */
package co.lorretia.mind.views;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer of the statistics chart: each bar is the given drawable (a rounded gradient)
 * stretched over the bar's rectangle, instead of a plain filled rectangle.
 */
public class NimbusBarChartRenderer extends BarChartRenderer {

    /**
     * A single drawable serves every bar; setBounds repositions it before each draw.
     */
    private final Drawable barDrawable;
    private final RectF barRect = new RectF();

    public NimbusBarChartRenderer(Drawable barDrawable, BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.barDrawable = barDrawable;
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        // Bar width is in x-axis value units: a width of 0.6 makes each bar span x ± 0.3.
        float halfWidth = mChart.getBarData().getBarWidth() / 2f;
        // Runs from 0 to 1 during the grow animation, scaling each height: value 50 at phase 0.5
        // draws as 25.
        float phaseY = mAnimator.getPhaseY();

        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            BarEntry e = dataSet.getEntryForIndex(i);
            float y = e.getY() * phaseY;
            // Bars grow from zero: up for positive values, down for negative ones.
            barRect.set(e.getX() - halfWidth, Math.max(y, 0f), e.getX() + halfWidth, Math.min(y, 0f));
            trans.rectValueToPixel(barRect);
            // A bar lying wholly left or right of the viewport is skipped, but the loop still
            // visits every entry.
            if (!mViewPortHandler.isInBoundsLeft(barRect.right) || !mViewPortHandler.isInBoundsRight(barRect.left)) {
                continue;
            }
            // The pixel rectangle is truncated to whole pixels for the drawable's bounds.
            barDrawable.setBounds((int) barRect.left, (int) barRect.top, (int) barRect.right, (int) barRect.bottom);
            barDrawable.draw(c);
        }
    }
}
