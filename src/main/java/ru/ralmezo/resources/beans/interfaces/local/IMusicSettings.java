/*
 * Holds an IMusic object and, separately, a string id.
 */
package ru.ralmezo.resources.beans.interfaces.local;

import ru.ralmezo.resources.beans.interfaces.IMusic;

public interface IMusicSettings {
    IMusic getMusic();

    //Ид активно проигрываемой музыки
    String getActiveMusicID();
}
