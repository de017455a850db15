/*
 * Bell record that is both a Room row and a DynamoDB item in nimbus_bell, read through IBell. Its
 * getters adapt the raw fields: image and content URLs get spaces encoded as %20, and a missing
 * order counts as 0. The bell type depends on whether the id contains
 * BellPresetManager.VIBRATE_ID, and access to premium bells follows PController subscription
 * state.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.enums.BellType;
import ru.ralmezo.resources.utils.BellPresetManager;
import ru.ralmezo.resources.utils.PController;

@Entity
@DynamoDBTable(tableName = "nimbus_bell")
public class Bell implements IBell {
    @PrimaryKey @NonNull
    public String id;
    public Integer order;
    public String name;
    public String content;
    public String image;
    public boolean premium;

    @Override
    @DynamoDBHashKey(attributeName = "id")
    public String getId() {
        return id;
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPreview() {
        return getImage();
    }

    /**
     * Replaces each space with %20 so the stored path works as a URL. Calling replaceAll on a null
     * image throws, and the catch then returns the null unchanged.
     */
    public String getImage() {
        try {
            return image.replaceAll(" ", "%20");
        } catch (Exception e) {
            return image;
        }
    }

    @Override
    public boolean isPayed() {
        // Free bells are usable in every case; premium ones only while PController reports a
        // subscription.
        return PController.hasSubscribe() || !premium;
    }

    @Override
    public Integer getOrder() {
        return order == null ? 0 : order;
    }

    @Override
    public String getContent() {
        try {
            return content.replaceAll(" ", "%20");
        } catch (Exception e) {
            return content;
        }
    }

    @Override
    public BellType getBellType() {
        // An id containing VIBRATE_ID gives VIBRATE; any other id gives SOUND.
        return getId().contains(BellPresetManager.VIBRATE_ID) ? BellType.VIBRATE : BellType.SOUND;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    @Override
    public int compareTo(@NonNull IBell iBell) {
        // Sorts ascending by order through subtraction, with getOrder turning null into 0. For
        // example, a Bell with order 3 against one with null gives 3 - 0 = 3, so it sorts after.
        return getOrder() - iBell.getOrder();
    }
}
