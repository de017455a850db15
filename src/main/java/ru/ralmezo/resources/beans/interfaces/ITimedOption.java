/*
 * Shared contract for options that carry a time string and a paid flag.
 */
package ru.ralmezo.resources.beans.interfaces;

public interface ITimedOption {
    String getTime();
    boolean isPayed();
}
