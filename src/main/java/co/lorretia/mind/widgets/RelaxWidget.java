package co.lorretia.mind.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * The home-screen widget with the bell preset's time over the active video theme's picture.
 * Every update (the system's, or the broadcasts sent after a preset or theme change and by the
 * widget's retry button) redraws each placed widget through RelaxWidget.kt's updateAppWidget.
 */
public class RelaxWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RelaxWidgetKt.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
