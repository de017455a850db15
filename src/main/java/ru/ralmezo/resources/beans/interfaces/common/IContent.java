/*
 * Listing data that many bean interfaces extend: description, boxed order, name, preview and two
 * flags.
 */
package ru.ralmezo.resources.beans.interfaces.common;

public interface IContent {
    String getDesc();

    Integer getOrder();

    String getName();

    String getPreview();

    boolean isPayed();

    boolean isPremium();
}
