package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Replacement for MPAndroidChart (not served by any registry), written from the app's calls: a
 * bar chart view. It draws the bars of the data it is given through its renderer, scaled to the
 * left axis range (the bars are clipped to the content rectangle), and the x labels from the x axis formatter under the bars. Touch, zoom and
 * the legend are not drawn (the app turns them off).
 */
public class BarChart extends View implements BarDataProvider {

    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(this, viewPortHandler);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description is kept but never drawn in this stub; the library writes its text in a
     * corner of the chart.
     */
    private Description description = new Description();
    private DataRenderer renderer;
    private BarData data;
    private String noDataText = "No chart data available.";
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    /**
     * Touch, drag, scale, pinch zoom and grid background are only stored here and nothing reads
     * them, whereas the library acts on each of these switches.
     */
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom, drawGridBackground;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        renderer = new BarChartRenderer(this, animator, viewPortHandler);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    @Override
    public BarData getBarData() {
        return data;
    }

    /** Both axes share one value range here: the left axis's. */
    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        // The library keeps one transformer for each axis dependency; this stub returns the same
        // one for both.
        return transformer;
    }

    public BarData getData() {
        return data;
    }

    public void setRenderer(DataRenderer renderer) {
        this.renderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /** Fixed offsets (pixels) between the view's edges and the bars. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    @Override
    public float getXChartMin() {
        return xAxis.getAxisMinimum(data.getXMin() - data.getBarWidth() / 2f);
    }

    @Override
    public float getXChartMax() {
        return xAxis.getAxisMaximum(data.getXMax() + data.getBarWidth() / 2f);
    }

    @Override
    public float getYChartMin() {
        return axisLeft.getAxisMinimum(data.getYMin());
    }

    @Override
    public float getYChartMax() {
        float min = getYChartMin();
        float max = axisLeft.getAxisMaximum(data.getYMax());
        // a range of nothing (all bars 0) still gets a scale
        return max > min ? max : min + 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
        viewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.isEmpty()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                labelPaint.setColor(xAxis.getTextColor());
                labelPaint.setTextSize(dp(12f));
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, labelPaint);
            }
            return;
        }
        // Only the bars and x labels are drawn here; the library also draws the y axes and grid
        // lines.
        canvas.save();
        canvas.clipRect(viewPortHandler.getContentRect());
        renderer.drawData(canvas);
        canvas.restore();
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled())
            drawXLabels(canvas);
    }

    /** Labels at whole steps of the granularity, thinned out to at most the label count. */
    private void drawXLabels(Canvas canvas) {
        labelPaint.setColor(xAxis.getTextColor());
        labelPaint.setTextSize(dp(xAxis.getTextSize()));
        float xMin = getXChartMin(), xMax = getXChartMax();
        float range = xMax - xMin;
        if (range <= 0)
            return;
        float granularity = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        float first = (float) Math.ceil(xMin / granularity) * granularity;
        int count = (int) Math.floor((xMax - first) / granularity) + 1;
        int step = Math.max(1, (int) Math.ceil(count / (double) xAxis.getLabelCount()));
        float top = viewPortHandler.contentBottom();
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? top - labelPaint.ascent() + dp(2f)
                : viewPortHandler.contentTop() - labelPaint.descent() - dp(2f);
        float left = viewPortHandler.contentLeft(), width = viewPortHandler.contentWidth();
        for (int i = 0; i < count; i += step) {
            float value = first + i * granularity;
            String label = xAxis.getFormattedLabel(value);
            if (label != null && !label.isEmpty())
                canvas.drawText(label, left + (value - xMin) / range * width, y, labelPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
