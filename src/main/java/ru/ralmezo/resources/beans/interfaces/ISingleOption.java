/*
 * A sortable, playable option of a single whose URL is chosen per Voice.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.Voice;

public interface ISingleOption extends Comparable<ISingleOption>, ISoundContent, IContent, ITimedOption {
    ISingle getSingle();
    String getUrl(Voice voice);
    boolean isMostShort();
    /**
     * isPayed and getTime repeat ITimedOption signatures, so one implementation satisfies both
     * declarations.
     */
    boolean isPayed();
    String getTime();
}
