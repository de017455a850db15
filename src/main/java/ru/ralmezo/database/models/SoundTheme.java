package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBNativeBoolean;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import ru.ralmezo.resources.beans.interfaces.ISoundTheme;
import ru.ralmezo.resources.utils.FileStreamController;
import ru.ralmezo.resources.utils.PController;

/**
 * Background sound theme from the "nimbus_sound" table, cached in Room. content is the sound file
 * URL, or its local path once AmazonApi has found the file in the cache.
 */
@Entity
@DynamoDBTable(tableName = "nimbus_sound")
public class SoundTheme implements ISoundTheme {
    @PrimaryKey
    @NonNull
    public String id;
    public Integer order;
    public String name;
    public String desc;
    public String content;
    public String image;
    public boolean premium;

    @Override
    @DynamoDBHashKey(attributeName = "id")
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @DynamoDBNativeBoolean
    @Override
    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /**
     * The image with spaces encoded, like the other content models.
     */
    @Override
    public String getPreview() {
        try {
            return image.replaceAll(" ", "%20");
        } catch (Exception e) {
            return image;
        }
    }

    @Override
    public boolean isPayed() {
        return PController.hasSubscribe() || !premium;
    }

    /**
     * True when the sound file is in the download cache (looked up by file name, so both the URL
     * and the local path work).
     */
    @Override
    public boolean isDownloaded() {
        return content != null && FileStreamController.isFileWithUrlPresentInCache(content);
    }

    @Override
    public int compareTo(@NonNull ISoundTheme theme) {
        return order == null || theme.getOrder() == null ? 0 : order - theme.getOrder();
    }
}
