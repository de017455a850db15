/*
 * A sortable music item that is both playable ISoundContent and IContent listing data, with stream
 * and recent flags.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public interface IMusic extends Comparable<IMusic>, ISoundContent, IContent {
    boolean isStreamMusic();

    boolean isRecent();

    String getId();
}
