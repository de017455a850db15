/*
 * Series-episode record that is stored as a Room row, mapped to DynamoDB table nimbus_content, and
 * played as IContentNimbus sound content. The DynamoDB option setters also serialize their maps to
 * JSON strings that Room keeps. Voice selection picks contentFemale or content. Description,
 * preview, premium and paid state are delegated to a linked IContent, so setContentSong must be
 * called before those getters are used.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBNativeBoolean;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.google.gson.Gson;

import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IContentNimbus;
import ru.ralmezo.resources.beans.interfaces.IMood;
import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;

/**
 * The listed fields are not Room columns. The two maps survive only as their JSON copies, while
 * the linked song, mood and favorite/recent flags live in memory only.
 */
@Entity(ignoredColumns = {"options", "optionsFemale", "contentSong", "iMood", "isFavorite", "isRecent"})
@DynamoDBTable(tableName = "nimbus_content")
public class ContentNimbus implements IContentNimbus, Comparable<IContentNimbus> {
    @PrimaryKey @NonNull
    public String id;
    public String series;
    public String seriesName;
    public String content;
    public String singles;
    public String name;
    public Map<String, String> options;
    public Map<String, String> optionsFemale;
    public String optionsList;
    public String femaleOptionsList;
    // Defaults to 1 unless the mapper or a caller sets it.
    public Integer gender = 1;
    // Stored as a DynamoDB native boolean. This flag is separate from isPremium, which asks the
    // linked song and is excluded from DynamoDB mapping.
    @DynamoDBNativeBoolean public Boolean premium = false;
    // Length starts at 0; order starts null, which compareTo places last.
    public Integer length = 0;
    public Integer order;
    public Long lastOpened;
    private IContent contentSong;
    private IMood iMood;
    private boolean isFavorite;
    private boolean isRecent;
    public String contentFemale;

    public ContentNimbus() {
    }

    public void setGeneratedMood(IMood iMood) {
        this.iMood = iMood;
    }

    @Override
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    @DynamoDBAttribute(attributeName = "series")
    public String getSeries() {
        return series;
    }

    @Override
    public SoundType getType() {
        // Every instance reports SERIES_EPISODE, so equals only matches another item that also
        // reports SERIES_EPISODE.
        return SoundType.SERIES_EPISODE;
    }

    @Override
    public String getSoundId() {
        return id;
    }

    @DynamoDBAttribute(attributeName = "series")
    public void setSeries(String series) {
        this.series = series;
    }

    @Override
    public String getSoundURL(Voice voice) {
        // Voice.FEMALE returns contentFemale even when it is null. Any other voice, including
        // null, returns content.
        return voice == Voice.FEMALE ? contentFemale : content;
    }

    @DynamoDBAttribute(attributeName = "options")
    public Map<String, String> getOptions() {
        return options;
    }

    @DynamoDBAttribute(attributeName = "options")
    public void setOptions(Map<String, String> options) {
        this.options = options;
        // Keeps optionsList in step with the map so the options persist in Room, which stores only
        // the JSON text. A new Gson is built on each call.
        this.optionsList = new Gson().toJson(options);
    }

    @DynamoDBAttribute(attributeName = "optionsFemale")
    public Map<String, String> getOptionsFemale() {
        return optionsFemale;
    }

    @DynamoDBAttribute(attributeName = "optionsFemale")
    public void setOptionsFemale(Map<String, String> optionsFemale) {
        this.optionsFemale = optionsFemale;
        // Applies the same JSON mirroring to the female options, writing femaleOptionsList.
        this.femaleOptionsList = new Gson().toJson(optionsFemale);
    }

    @Override
    public String getSoundTitle() {
        return name;
    }

    @Override
    public String getSoundDesc() {
        // Delegates to contentSong, as do getPreview, getDesc, isPremium and isPayed, so the song
        // must be linked first.
        return contentSong.getDesc();
    }

    @Override
    public String getSoundAlbumImageURL() {
        return contentSong.getPreview();
    }

    @Override
    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public boolean isRecent() {
        return isRecent;
    }

    @Override
    @DynamoDBIgnore
    public boolean isPremium() {
        return contentSong.isPremium();
    }

    public Boolean getPremium() {
        return premium;
    }

    @Override
    public Integer getLength() {
        return length;
    }

    @DynamoDBAttribute(attributeName = "contentFemale")
    @Override
    public String getContentFemale() {
        return contentFemale;
    }

    public Integer getGender() {
        return gender;
    }

    public IMood getMood() {
        return iMood;
    }

    @DynamoDBAttribute(attributeName = "contentFemale")
    public void setContentFemale(String contentFemale) {
        this.contentFemale = contentFemale;
    }

    @DynamoDBAttribute(attributeName = "seriesName")
    public void setSeriesName(String serialName) {
        this.seriesName = serialName;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    @Override
    public IContent getContentSong() {
        return contentSong;
    }

    @Override
    public boolean isPayed() {
        return contentSong.isPayed();
    }

    @DynamoDBAttribute(attributeName = "seriesName")
    public String getSeriesName() {
        return seriesName;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer id) {
        this.order = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    @DynamoDBIgnore
    public void setContentSong(IContent contentSong) {
        this.contentSong = contentSong;
    }

    @DynamoDBAttribute(attributeName = "singles")
    public void setSingles(String singles) {
        this.singles = singles;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    @DynamoDBAttribute(attributeName = "singles")
    public String getSingles() {
        return singles;
    }

    @DynamoDBAttribute(attributeName = "name")
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPreview() {
        return contentSong.getPreview();
    }

    @Override
    public String getDesc() {
        return contentSong.getDesc();
    }

    @Override
    public Long getLastOpened() {
        return lastOpened;
    }
    public void setLastOpened(Long lastOpened) {
        this.lastOpened = lastOpened;
    }

    @Override
    public boolean equals(ISoundContent content) {
        // Counts as the same sound when the ids are equal and the types match. This overloads
        // rather than overrides Object.equals, so it is chosen only when the argument's static
        // type is ISoundContent.
        return getSoundId().equals(content.getSoundId()) && getType() == content.getType();
    }

    @Override
    public int compareTo(@NonNull IContentNimbus iContentNimbus) {
        // Sorts ascending by order with nulls last. This null against other 5 gives 1, this 5
        // against other null gives -1, and both null gives 0. Integer.compare gives the sign
        // without subtracting.
        Integer otherOrder = iContentNimbus.getOrder();
        if (order == null || otherOrder == null) {
            return order == null ? (otherOrder == null ? 0 : 1) : -1;
        }
        return Integer.compare(order, otherOrder);
    }
}
