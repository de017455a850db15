/*
 * Prints each HTTP log line to standard output. Lines that parse as JSON are pretty-printed, lines
 * that fail parsing are printed unchanged, and null or empty lines are skipped.
 */
package ru.ralmezo.everhelpersdk.utils;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import okhttp3.logging.HttpLoggingInterceptor;

public class Logger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }

            String text = new GsonBuilder()
                    .setPrettyPrinting()
                    .create().toJson(new JsonParser().parse(message));
            System.out.println(text);
        } catch (JsonSyntaxException ignore) {
            System.out.println(message);
        }
    }
}
