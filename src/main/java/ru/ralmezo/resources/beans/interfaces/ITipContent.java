/*
 * Implemented by content that supplies a list of ITip entries.
 */
package ru.ralmezo.resources.beans.interfaces;

import java.util.List;

public interface ITipContent {
    List<ITip> getTipsList();
}
