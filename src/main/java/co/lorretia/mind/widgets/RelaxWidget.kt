/*
 * Renders the relax widget. updateAppWidget first shows a spinner and builds a duration label from
 * a stored preset. It then reads user settings on an IO thread and loads the active video theme's
 * preview through Glide. Back on the main thread it either fills the widget or shows a retry
 * panel. A single RemoteViews object is shared by the loading, success and error steps, and each
 * step pushes it again.
 */
package co.lorretia.mind.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import co.lorretia.mind.ContentActivity
import co.lorretia.mind.R
import co.lorretia.mind.core.Application
import co.lorretia.mind.utils.Utils

import com.bumptech.glide.Glide
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ru.ralmezo.resources.beans.interfaces.local.ILocalSettings
import ru.ralmezo.resources.utils.BellPresetManager
import ru.ralmezo.resources.utils.sp_manager.SPManager

/**
 * Called once per widget id; it returns before the image arrives, and the final update is pushed
 * later from the Rx callbacks.
 */
internal fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.widget_relax)
    // The spinner is pushed at once so the widget shows loading while the preset and image are
    // fetched.
    views.setViewVisibility(R.id.progressBar, View.VISIBLE)
    appWidgetManager.updateAppWidget(appWidgetId, views)

    // Missing or empty stored data leaves the defaults of 15 minutes and 0 hours.
    SPManager(context).get("P_K", "").let { data ->
        val isDataExists = data.isNotEmpty()
        var presetMinute = 15
        var presetHour = 0
        if (isDataExists) {
            try {
                val userPreset = Gson().fromJson(
                    data,
                    BellPresetManager.UserPreset::class.java
                )
                presetMinute = userPreset.minutes
                presetHour = userPreset.hours
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With hours 1 and minutes 30 the label is the hour string for "1", a space, then the
        // minute string for "30"; with hours 0 only the minute string appears.
        val time = if (presetHour != 0) {
            context.getString(R.string.hour_formatted, presetHour.toString()) +
                    " " +
                    context.getString(R.string.min_formatted, presetMinute.toString())
        } else {
            context.getString(R.string.min_formatted, presetMinute.toString())
        }
        // Holds the subscription so it can be cleared once the first bitmap has been applied.
        val disposable = CompositeDisposable()
        Application.getInstance().interactor.userSettingsObservable
            .subscribeOn(Schedulers.io())
            .flatMap { settings ->
                loadBackground(context, settings)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {
                    // Builds an update broadcast covering every placed instance of this widget, so
                    // the retry button reruns the update for all of them.
                    val intent = Intent(context, RelaxWidget::class.java)

                    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

                    intent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(
                            context
                        ).getAppWidgetIds(
                            ComponentName(
                                context,
                                RelaxWidget::class.java
                            )
                        )
                    )

                    // FLAG_IMMUTABLE is added only from API 23; below that only
                    // FLAG_UPDATE_CURRENT is passed.
                    val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
                        context, 0, intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }
                    )
                    views.setViewVisibility(R.id.progressBar, View.GONE)
                    views.setViewVisibility(R.id.llError, View.VISIBLE)
                    views.setOnClickPendingIntent(R.id.btnUpdate, pendingIntent)
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                override fun onNext(bitmap: Bitmap) {
                    views.setViewVisibility(R.id.progressBar, View.GONE)
                    views.setTextViewText(
                        R.id.tvTime,
                        time
                    )
                    views.setImageViewBitmap(R.id.ivBackground, bitmap)
                    // The gradient overlay is shown only from API 31, the same level from which
                    // loadBackgroundBitmap stops rounding corners itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        views.setViewVisibility(R.id.ivGradient, View.VISIBLE)
                    }
                    // A tap anywhere on the widget opens ContentActivity in a fresh task, with
                    // OPEN_BELL_FRAGMENT_KEY set to true.
                    val intent = Intent(context, ContentActivity::class.java)

                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    intent.putExtra(ContentActivity.OPEN_BELL_FRAGMENT_KEY, true)

                    val pendingIntent = PendingIntent.getActivity(
                        context, 0, intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }
                    )
                    views.setOnClickPendingIntent(R.id.root, pendingIntent)
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                    // Clearing disposes the subscription, so later emissions of the settings
                    // stream no longer redraw the widget.
                    disposable.clear()
                }
            })
    }
}

private fun loadBackground(
    context: Context,
    settings: ILocalSettings
): ObservableSource<Bitmap> {
    // fromCallable defers the blocking load until subscription and runs it on the IO scheduler;
    // any exception it throws reaches onError.
    return Observable.fromCallable { loadBackgroundBitmap(context, settings) }.subscribeOn(Schedulers.io())
}

private fun loadBackgroundBitmap(context: Context, settings: ILocalSettings): Bitmap {
    // submit().get() blocks until Glide has decoded the preview, so this must not run on the main
    // thread.
    val bitmap = Glide.with(context)
        .asBitmap()
        .load(
            settings.videoThemeSetting
                .activeVideoTheme
                .preview
        )
        .submit()
        .get()
    // Below API 31 the bitmap gets 16 dp rounded corners here; on newer versions it is returned as
    // decoded.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        Utils.getRoundedCornerBitmap(bitmap, Utils.dpToPx(16))
    } else {
        bitmap
    }
}
