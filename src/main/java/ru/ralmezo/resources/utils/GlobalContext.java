/*
 * Holds one process-wide Context that init sets and getContext returns; it is null until init
 * runs.
 */
package ru.ralmezo.resources.utils;

import android.content.Context;

public class GlobalContext {

  private static Context context;

  public static void init(Context contextVal){
    context = contextVal;
  }

  public static Context getContext(){
    return context;
  }
}
