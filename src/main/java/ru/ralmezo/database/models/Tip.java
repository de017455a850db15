/*
 * Holds one tip's image, text and type. The type string is resolved through TipType on
 * construction, and tips sort by the type's comparable position.
 */
package ru.ralmezo.database.models;

import java.io.Serializable;

import ru.ralmezo.resources.beans.interfaces.ITip;
import ru.ralmezo.resources.enums.TipType;

public class Tip
        implements ITip, Serializable {
    
    private String image;
    private TipType type;
    private String text;
    
    public Tip(String image, String text, String type) {
        this.image = image;
        this.text = text;
        this.type = TipType.getType(type);
    }
    
    @Override
    public String getImageUrl() {
        try {
            // Encodes spaces as %20 for use in a URL. A null image makes replaceAll throw, and
            // null is returned.
            return image.replaceAll(" ", "%20");
        } catch (Exception e) {
            return image;
        }
    }
    
    @Override
    public String getText() {
        return text;
    }
    
    @Override
    public TipType getType() {
        return type;
    }
    
    @Override
    public int compareTo(ITip iTip) {
        // A lower comparable position sorts first.
        return getType().getComparablePos() - iTip.getType().getComparablePos();
    }
}
