/*
 * Keeps the app-wide theme choice in one static field and applies it to activities.
 * onActivityCreateSetTheme turns that choice into a style, and Auto means light from 08:00 to
 * 21:59 local time and dark otherwise. Android's setTheme only affects views inflated after the
 * call, so it has to run before content is set. changeToTheme saves the new choice and restarts
 * the activity only when the style on screen would actually change.
 */
package co.lorretia.mind.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import co.lorretia.mind.R;

import java.util.Calendar;

public class ThemeUtils {
  private static Theme choicedTheme = Theme.Light;

  public enum Theme {
    Auto("Auto"),
    Light("Light"),
    Dark("Dark");

    String id;

    Theme(String id) {
      this.id = id;
    }

    public String getID() {
      return this.id;
    }

    /**
     * Any string other than "Auto" or "Dark" falls back to Light.
     */
    public static Theme getThemeByID(String id) {
      switch (id) {
        case "Auto":
          return Auto;
        case "Dark":
          return Dark;
        default:
          return Light;
      }
    }
  }

  public static void setTheme(Theme theme) {
    choicedTheme = theme;
  }

  public static Theme getCurrentTheme() {
    return choicedTheme == null ? Theme.Light: choicedTheme;
  }

  public static void changeToTheme(Activity activity, Theme theme) {
    // The hour is sampled once here, so every check below compares against the same Auto result.
    boolean isAutoLightTheme = isAutoMustToBeLight();
    Theme prevTheme = choicedTheme;
    choicedTheme = theme;

    // Switching from Auto to the style Auto is already showing needs no restart. For example, Auto
    // at 10:00 switching to Light returns here.
    if(prevTheme == Theme.Auto) {
      if(isAutoLightTheme && choicedTheme == Theme.Light) {
        return;
      } else if(!isAutoLightTheme && choicedTheme == Theme.Dark) {
        return;
      }
    }

    // This is the mirror case, a switch to Auto that would resolve to the current fixed style.
    if(choicedTheme == Theme.Auto) {
      if(isAutoLightTheme && prevTheme == Theme.Light) {
        return;
      } else if(!isAutoLightTheme && prevTheme == Theme.Dark) {
        return;
      }
    }

    // This catches Light to Light and Dark to Dark, since the Auto cases have already returned. A
    // switch from Dark to Light at 10:00 still restarts.
    if(choicedTheme == Theme.Light && isAutoLightTheme && prevTheme != Theme.Dark) {
      return;
    } else if(choicedTheme == Theme.Dark && !isAutoLightTheme && prevTheme != Theme.Light) {
      return;
    }

    // Relaunches the same activity class, and the extra tells the new instance that it was
    // recreated for a theme change.
    Intent intent = new Intent(activity, activity.getClass());
    intent.putExtra("isThemeChanged", true);

    activity.finish();

    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_exit);
  }

  private static boolean isAutoMustToBeLight() {
    // HOUR_OF_DAY runs from 0 to 23, so hours 8 through 21 count as light.
    int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    return currentHour >= 8 && currentHour < 22;
  }

  public static void onActivityCreateSetTheme(Activity activity) {
    // When the choice is null, no style or window flag is applied.
    if (choicedTheme != null) {
      switch (choicedTheme) {
        case Auto:
          activity.setTheme(isAutoMustToBeLight()
                  ? R.style.AppTheme_Light
                  : R.style.AppTheme_Dark);
          break;
        case Dark:
          activity.setTheme(R.style.AppTheme_Dark);
          break;
        case Light:
          activity.setTheme(R.style.AppTheme_Light);
          break;
        default:
          activity.setTheme(isAutoMustToBeLight()
                  ? R.style.AppTheme_Light
                  : R.style.AppTheme_Dark);
          break;
      }

      // Lets the window draw past the screen bounds, under the system bars.
      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
  }
}
