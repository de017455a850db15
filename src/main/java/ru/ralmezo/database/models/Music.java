/*
 * Music track that is a Room row and a DynamoDB item in nimbus_streammusic, exposed as IMusic
 * sound content. The same name, desc and image fields feed both the general getters and the
 * sound-specific ones. Favorite and recent flags are kept in memory only. Access rests on premium
 * plus PController subscription state, and musictype separates stream music from the rest.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;
import ru.ralmezo.resources.utils.PController;

@Entity(ignoredColumns = {"isFavorite", "isRecent"})
@DynamoDBTable(tableName = "nimbus_streammusic")
public class Music implements IMusic {
    @PrimaryKey @NonNull
    public String id;
    public Integer order;
    public String name;
    // A value of 1 marks stream music in isStreamMusic; rows that existed before the column was
    // added hold 0.
    public Integer musictype;
    public String content;
    public String desc;
    public String image;
    public boolean premium;
    private boolean isFavorite;
    private boolean isRecent;

    public Music() {
    }

    @Override
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    @Override
    @DynamoDBHashKey(attributeName = "id")
    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public String getImage() {
        // Encodes spaces as %20. A null image reaches the catch and is returned as null.
        try {
            return image.replaceAll(" ", "%20");
        } catch (Exception e) {
            return image;
        }
    }

    @Override
    public boolean isPayed() {
        // The track is usable when a subscription is active or the track is not premium.
        return PController.hasSubscribe() || !premium;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPreview() {
        return getImage();
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    @DynamoDBHashKey(attributeName = "id")
    public void setId(String id) {
        this.id = id;
    }

    public void setMusictype(Integer musictype) {
        this.musictype = musictype;
    }

    public void setOrder(Integer id) {
        this.order = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    public Integer getMusictype() {
        return musictype;
    }

    @Override
    public SoundType getType() {
        return SoundType.MUSIC;
    }

    @Override
    public String getSoundId() {
        return id;
    }

    @Override
    public String getSoundURL(Voice voice) {
        // The voice argument is ignored; each voice gets the same content URL.
        return content;
    }

    @Override
    public String getSoundTitle() { return name; }

    @Override
    public String getSoundDesc() { return desc; }

    @Override
    public String getSoundAlbumImageURL() { return getImage(); }

    @Override
    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public boolean isRecent() {
        return isRecent;
    }

    @Override
    public boolean isStreamMusic() {
        // Checks for null before the int comparison, so a missing type counts as not stream.
        return musictype != null && musictype == 1;
    }

    @Override
    public boolean equals(ISoundContent content) {
        // Counts as the same sound when the ids and types match. The type here is MUSIC in every
        // case, so only another MUSIC item can match.
        return getSoundId().equals(content.getSoundId()) && getType() == content.getType();
    }

    @Override
    public int compareTo(@NonNull IMusic iMusic) {
        // Sorts ascending by order, treating the pair as equal when either order is null. For
        // example, 4 against 1 gives 3.
        return order == null || iMusic.getOrder() == null ? 0 : getOrder() - iMusic.getOrder();
    }
}
