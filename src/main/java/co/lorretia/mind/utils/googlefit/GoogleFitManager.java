/*
 * Records finished meditation sessions to Google Fit through one process-wide instance. A host
 * activity must be attached first; the permission check, the permission request and the session
 * write all need it, and they return false or do nothing while none is attached. A stored
 * preference flag marks whether the user switched the feature on. enableFitClient either sets that
 * flag directly or asks for write permission, and handleActivityResult stores the outcome and
 * tells the listener about a refusal. setUserActivity builds and inserts a session only while the
 * flag is set.
 */
package co.lorretia.mind.utils.googlefit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import co.lorretia.mind.R;
import co.lorretia.mind.core.Application;

import com.bravivel.datacontroller.AnalyticsManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.ralmezo.resources.utils.Utils;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class GoogleFitManager implements AnalyticsManager.GoogleFitImpl {

    public interface GoogleFitManagerListener {
        void onFitClient(boolean state);
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GoogleFitManager instance;

    private SPManager spManager;

    private FragmentActivity activity;
    /**
     * Only write access to activity segments is requested. The same options are used for the
     * permission check, the permission request and the account passed to the sessions client.
     */
    private final FitnessOptions fitnessOptions;
    private GoogleFitManagerListener listener;
    /**
     * The host must pass its activity results to handleActivityResult so that this code is
     * recognised.
     */
    public final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 999;

    private GoogleFitManager() {

        // Built from the application context, so the preferences do not depend on whichever
        // activity is attached.
        spManager = new SPManager(Application.getContext());

        fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .build();
    }

    public static GoogleFitManager getInstance() {
        if (instance == null) {
            instance = new GoogleFitManager();
        }
        return instance;
    }

    /**
     * The singleton keeps this activity until it is destroyed. Every method that needs it returns
     * false or does nothing while it is null.
     */
    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
        if (activity != null) {
            // The reference is cleared only if the destroyed owner is still the attached activity.
            // A newer activity attached later is therefore not cleared by an older one's destroy
            // event.
            activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && this.activity == source) {
                    this.activity = null;
                }
            });
        }
    }

    private boolean isEnabledByUser() {
        // Reads false when the flag was never stored.
        return spManager.get("G_F", false);
    }

    public boolean isClientEnabled() {
        // Needs both the user's choice and a current grant. A revoked permission reports the
        // client as disabled even while the flag is still true.
        return isEnabledByUser() && hasWritePermission();
    }

    public boolean isGoogleApiAvailable() {
        return activity != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public boolean hasWritePermission() {
        // Checks the last signed-in account against fitnessOptions.
        return activity != null && GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), fitnessOptions);
    }

    public boolean hasInstalledGoogleFitApp() {
        if (activity == null) {
            return false;
        }
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = activity.getPackageManager();
        // Scans every installed application for the Fit app's package name and returns on the
        // first match.
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("com.google.android.apps.fitness"))
                return true;
        }
        return false;
    }


    public void enableFitClient() {
        if (activity == null) {
            return;
        }

        // With permission already granted, the flag is set at once. Otherwise the permission
        // dialog is shown only when the Fit app is installed, and the flag is stored later in
        // handleActivityResult. With neither, nothing changes.
        if (hasWritePermission()) {
            spManager.put("G_F", true);
        } else if (hasInstalledGoogleFitApp()) {
            GoogleSignIn.requestPermissions(
                    activity,
                    GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(activity),
                    fitnessOptions);
        }
    }

    public void disableFitClient() {
        spManager.put("G_F", false);
    }

    /**
     * Returns true when the result belongs to the permission request, so the caller can stop
     * dispatching it. Any result other than RESULT_OK, including a cancel, stores false and
     * reports false to the listener. A grant stores true but does not call the listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            boolean isGranted = resultCode == Activity.RESULT_OK;
            spManager.put("G_F", isGranted);
            if (listener != null && !isGranted) {
                listener.onFitClient(false);
            }
            return true;
        }
        return false;
    }


    @Override
    public void setUserActivity(String activity, long timeMs, long startMs) {
        // The String parameter shadows the field, so this.activity is used for the attached host
        // throughout.
        if (this.activity == null) {
            return;
        }

        // Checks only the stored flag, not a current grant. A failed insert is only logged.
        if (isEnabledByUser()) {

            Log.d("GoogleFit", timeMs + "");

            // The session ends now and starts at startMs. The timeMs argument is passed as seconds
            // both to setActiveTime and to getTitle.
            long endTime = System.currentTimeMillis();

            // The identifier joins the app title with the current time in milliseconds, so inserts
            // made in different milliseconds get different ids.
            Session session = new Session.Builder()
                    .setName(getTitle(this.activity, timeMs))
                    .setIdentifier(this.activity.getString(R.string.app_title) + " " + System.currentTimeMillis())
                    .setActivity(FitnessActivities.MEDITATION)
                    .setStartTime(startMs, TimeUnit.MILLISECONDS)
                    .setEndTime(endTime, TimeUnit.MILLISECONDS)
                    .setActiveTime(timeMs, TimeUnit.SECONDS)
                    .build();

            SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                    .setSession(session)
                    .build();

            // The insert runs asynchronously, and its outcome reaches only the two logging
            // listeners.
            Fitness.getSessionsClient(this.activity, GoogleSignIn.getAccountForExtension(this.activity.getApplicationContext(), fitnessOptions))
                    .insertSession(insertRequest)
                    .addOnSuccessListener(result -> {
                        Log.i("Fitness", "Session insert was successful!");
                    })
                    .addOnFailureListener(e -> {
                        Log.w("Fitness", "There was a problem inserting the session: ", e);
                    });
        }
    }

    /**
     * Splits a count of seconds into hours and minutes and puts both into the title string,
     * leaving out any part that is zero. Example: if the split gives 1 hour and 0 minutes,
     * minutesString is empty and the argument is the hour text, a dot and a trailing space.
     */
    private String getTitle(Context context, long inputSecond) {
        Utils.TimeUnitItem[] units =
                new Utils.TimeUnitItem[]{
                        Utils.TimeUnitItem.HOURS,
                        Utils.TimeUnitItem.MINUTES
                };
        Map<Utils.TimeUnitItem, Long> result = Utils.secondToTimeUnits(inputSecond, units);

        long hours, minutes;

        hours = result.get(Utils.TimeUnitItem.HOURS);
        minutes = result.get(Utils.TimeUnitItem.MINUTES);


        final String hoursString =
                hours > 0
                        ? context.getString(R.string.hour_formatted, "" + hours) + "."
                        : "";
        final String minutesString =
                minutes > 0
                        ? context.getString(R.string.min_formatted, "" + minutes) + "."
                        : "";

        return context.getString(R.string.time_of_meditating, hoursString + " " + minutesString);

    }

    public void setListener(GoogleFitManagerListener listener) {
        this.listener = listener;
    }
}
