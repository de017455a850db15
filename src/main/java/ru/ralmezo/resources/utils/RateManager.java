/*
 * Decides when to ask the user to rate the app, keeping a start counter, a state and the time of
 * the last prompt in shared preferences. Each constructor call increments the counter; getInstance
 * builds only one instance while the static field holds it. needToShowRateMessage first prompts
 * once the recent count, the start count and the days since install all pass, and moves the state
 * to LATER. While in LATER it prompts again after each delay, until the caller sets another state
 * with setState.
 */
package ru.ralmezo.resources.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Calendar;
import java.util.Date;

import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class RateManager {

  private static RateManager instance;

  private Context context;
  private SPManager spManager;

  private final String START_COUNT_KEY = "S_C";
  private final String RATE_MANAGER_STATE = "R_M_S";
  private final String RATE_MESSAGE_SHOWED_DATE = "R_S_D";

  // start count must exceed this value before the rate message is shown
  private final int MIN_START_COUNT = 3;
  // days count between installing time and first showing of rate message
  private final int MIN_DAYS_TIME = 3;
  // minimal recent count needed to show the rate message
  private final int MIN_RECENT_COUNT = 3;
  // minimal delay in days between showing last rate message and next
  private final int MIN_DELLAY_TIME_AFTER_LATER_CHOICE = 7;

  public RateManager(Context context) {
    this.context = context;
    this.spManager = new SPManager(context);
    spManager.put(START_COUNT_KEY, spManager.get(START_COUNT_KEY, 0L) + 1);
  }

  public static RateManager getInstance(Context context) {
    if (instance == null) {
      instance = new RateManager(context);
    }
    return instance;
  }

  public boolean needToShowRateMessage(int recentCount) {

    // Only NOT_SHOWED and LATER can lead to a prompt; SHOWED and DISABLED always return false.
    State currState = State.formVal(spManager.get(RATE_MANAGER_STATE, 0));

    if (currState == State.NOT_SHOWED) {
      if (hasMinRecentCountLimit(recentCount)
          && hasMinStartCountLimit()
          && hasMinDaysLimit()) {
        // The state moves straight to LATER, so a user who never answers is asked again after the
        // delay.
        spManager.put(RATE_MANAGER_STATE, State.LATER.getVal());
        spManager.put(RATE_MESSAGE_SHOWED_DATE, new Date().getTime());
        return true;
      }

    } else if (currState == State.LATER) {
      if (hasMinDelayTimeLimit()) {
        // Refreshing the timestamp restarts the seven-day wait.
        spManager.put(RATE_MESSAGE_SHOWED_DATE, new Date().getTime());
        return true;
      }
    }

    return false;
  }

  public void setState(State state) {
    spManager.put(RATE_MANAGER_STATE, state.getVal());
  }

  private boolean hasMinDelayTimeLimit() {
    long showedTimeLong = spManager.get(RATE_MESSAGE_SHOWED_DATE, 0L);
    // With no recorded prompt time, the delay check fails.
    if (showedTimeLong == 0) return false;

    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTime(new Date(showedTimeLong));
    // For example, a prompt on day 10 allows the next one only after the same time of day on day
    // 17.
    startCalendar.add(Calendar.DAY_OF_YEAR, MIN_DELLAY_TIME_AFTER_LATER_CHOICE);

    Date currentDate = new Date();
    Date limitDate = startCalendar.getTime();

    return currentDate.after(limitDate);
  }

  private boolean hasMinDaysLimit() {
    Date installDate = getAppInstallDate(context);
    // If the package info cannot be read, the install-age rule counts as met.
    if (installDate == null) return true;
    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTime(installDate);
    startCalendar.add(Calendar.DAY_OF_YEAR, MIN_DAYS_TIME);

    Date currentDate = new Date();
    Date limitDate = startCalendar.getTime();

    return currentDate.after(limitDate);
  }

  private boolean hasMinStartCountLimit() {
    // The comparison is strict, so the fourth start is the first that qualifies.
    return spManager.get(START_COUNT_KEY, 0L) > MIN_START_COUNT;
  }

  private Date getAppInstallDate(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      long installTime = packageInfo.firstInstallTime;
      return new Date(installTime);
    } catch (Exception exc) {
    }
    return null;
  }

  private boolean hasMinRecentCountLimit(int val) {
    return val >= MIN_RECENT_COUNT;
  }

  public enum State {
    NOT_SHOWED(0),
    SHOWED(1),
    DISABLED(2),
    LATER(3);

    private int val;

    State(int val) {
      this.val = val;
    }

    public int getVal() {
      return val;
    }

    /**
     * Unknown stored values fall back to NOT_SHOWED.
     */
    public static State formVal(int val) {
      switch (val) {
        case 0:
          return NOT_SHOWED;
        case 1:
          return SHOWED;
        case 2:
          return DISABLED;
        case 3:
          return LATER;
      }
      return NOT_SHOWED;
    }
  }
}
