/*
 * Draws a bar chart of a map of values, with three text labels that mark the vertical scale. The
 * view inflates its layout and binds the chart and labels when it is built. fillChart then sets up
 * the chart, turns the sorted map into bars, sets the bar width by chart type and fills the scale
 * labels from the largest value. The values are treated as seconds.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lorretia.mind.R;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.utils.Utils;

public class StatisticView extends LinearLayout {
    private BarChart chart;

    private TextView tvTimeTop;
    private TextView tvTimeMiddle;
    private TextView tvTimeBottom;

    public StatisticView(Context context) {
        super(context);

        ini();
    }

    public StatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ini();
    }

    public StatisticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ini();
    }

    private void ini() {
        LayoutInflater.from(getContext()).inflate(R.layout.simple_week_statistic_view, this, true);

        iniUI();
    }

    public void iniUI() {
        chart = findViewById(R.id.chart);

        tvTimeTop = findViewById(R.id.tv_time_top);
        tvTimeMiddle = findViewById(R.id.tv_time_middle);
        tvTimeBottom = findViewById(R.id.tv_time_bottom);
    }

    public void fillChart(Map<Integer,Long> values ,int typeChart, IAxisValueFormatter formatter) {
        Description description = new Description();
        description.setText("");
        chart.setDescription(description); // set the description
        chart.setContentDescription("");
        chart.setNoDataText("");
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(false);
        chart.setHardwareAccelerationEnabled(true);
        chart.getLegend().setEnabled(false);
        // Left and top offsets are zero and the right offset is 5 px. The bottom offset is 16 dp
        // converted to pixels.
        chart.setViewPortOffsets(0f, 0f, 5f, Utils.convertDpToPixel(16f,getContext()));
        chart.setRenderer(new NimbusBarChartRenderer(
                new ContextWrapper(getContext()).getDrawable(R.drawable.gradient_primary_rounded_corners), chart, chart.getAnimator(), chart.getViewPortHandler()));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setSpaceBottom(0);
        final TypedValue typedValue = new TypedValue();
        // With reference resolution on, typedValue.data holds the resolved colour of the theme
        // attribute. It is used for the x-axis labels.
        getContext().getTheme().resolveAttribute(R.attr.nimbus_color_text_primary, typedValue, true);
        final int nimbus_color_text_primary = typedValue.data;

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(nimbus_color_text_primary);
        xAxis.setTextSize(13f);
        // With more than 12 bars the library's default label count applies. An empty map sets a
        // label count of 0.
        if(values.size() <= 12) {
            xAxis.setLabelCount(values.size());
        }
        xAxis.setValueFormatter(formatter);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        chart.getAxisRight().setEnabled(false);

        long max = 0;

        //    >>> set data
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Bars are placed at consecutive x positions 0..n-1 in ascending key order, whatever the
        // key values are. For example, keys {5, 2, 9} become x = 0, 1, 2 for keys 2, 5, 9. The
        // formatter therefore receives these indices, not the keys.
        List<Integer> keys = new ArrayList<>(values.keySet());
        Collections.sort(keys);
        int indexXAxis = 0;
        for (Integer key : keys) {
            // Each value must be non-null, because it is unboxed to long.
            long value = values.get(key);
            if(value > max){
                max = value;
            }
            entries.add(new BarEntry(indexXAxis, value));
            indexXAxis++;
        }

        BarDataSet dataSet = new BarDataSet(entries, "LABEL");
        dataSet.setDrawValues(false);
        BarData barData = new BarData(dataSet);
        // Any other typeChart leaves the library's default bar width.
        if(typeChart == 0){
            barData.setBarWidth(0.15f);
        }else if(typeChart == 1){
            barData.setBarWidth(0.6f);
        }else if(typeChart == 2) {
            barData.setBarWidth(0.25f);
        }
        chart.getAxisLeft().setAxisMinimum(0);
        // The y range runs from 0 to the largest value, so the tallest bar fills the chart height.
        chart.getAxisLeft().setAxisMaximum(max);


        chart.setData(barData);
        // Schedules a redraw 200 ms later on this view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
            }
        }, 200);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
            }
        }, 200);

        //    >>> set labels for Y
        if(max == 0){
            tvTimeTop.setText("");
            tvTimeMiddle.setText("");
            tvTimeBottom.setText(getResources().getString(R.string.min_formatted, "0"));
        }else{
            long midMax = max / 2;


            // Above 3540 seconds the top label shows whole hours, above 59 whole minutes, and
            // otherwise seconds. For example, max = 7200 gives "2" hours and max = 120 gives "2"
            // minutes.
            if(max > 3540) {
                tvTimeTop.setText(getResources().getString(R.string.hour_formatted, "" + max / 60 / 60));
            }else if(max > 59){
                tvTimeTop.setText(getResources().getString(R.string.min_formatted, "" + max / 60));
            }else{
                tvTimeTop.setText(getResources().getString(R.string.sec_formatted, "" + max));
            }

            // The middle label uses half of max with the same thresholds, and the bottom "0" takes
            // the middle label's unit. For example, max = 3600 gives a top of 1 hour, a middle of
            // 1800 / 60 = 30 minutes and a bottom of 0 minutes.
            if(midMax > 3540) {
                tvTimeMiddle.setText(getResources().getString(R.string.hour_formatted, "" + midMax / 60 / 60));
                tvTimeBottom.setText(getResources().getString(R.string.hour_formatted, "0"));
            }else if(midMax > 59){
                tvTimeMiddle.setText(getResources().getString(R.string.min_formatted, "" + midMax / 60));
                tvTimeBottom.setText(getResources().getString(R.string.min_formatted, "0"));
            }else{
                tvTimeMiddle.setText(getResources().getString(R.string.sec_formatted, "" + midMax));
                tvTimeBottom.setText(getResources().getString(R.string.sec_formatted, "0"));
            }
        }

    }

}
