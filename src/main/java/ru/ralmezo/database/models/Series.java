/*
 * Series record mapped both as a Room entity and as a DynamoDB table item through its public
 * fields and setters. Its episode list is attached afterwards with setEpisodesList and is not a
 * stored column, and computeActivePosition scans that list's recent flags. Whether it is payable
 * combines the premium flag with PController's subscription check.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBNativeBoolean;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeries;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.utils.PController;

@Entity(ignoredColumns = {"episodes"})
@DynamoDBTable(tableName = "nimbus_series")
public class Series implements ISeries {

    @Override
    @DynamoDBHashKey(attributeName = "id")
    public String getId() {
        return id;
    }

    private List<ISeriesEpisode> episodes;

    public void setEpisodesList(List<? extends ISeriesEpisode> episodes) {
        // Copies into a new list so later changes to the caller's list do not show here; a null
        // argument throws.
        this.episodes = new ArrayList<>(episodes);
    }

    @Override
    public List<ISeriesEpisode> getEpisodesList() {
        return episodes;
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getPreview() {
        // Spaces become %20 so the value works in a URL; a null image throws inside the try and
        // null is returned. getPreview reads the image field while getFullImage reads the preview
        // field.
        try {
            return image.replaceAll(" ", "%20");
        } catch (Exception e) {
            return image;
        }
    }

    @Override
    public String getFullImage() {
        try {
            return preview.replaceAll(" ", "%20");
        } catch (Exception e) {
            return preview;
        }
    }

    @Override
    public int computeActivePosition() {
        // position right after the last recently played episode
        Integer activePosition = null;
        if (episodes != null && episodes.size() > 0) {
            // Scanning from the end finds the last recent episode: with five episodes where
            // indices 1 and 3 are recent, it stops at 3 and returns 4; with none recent, or no
            // list, it returns 0.
            for (int i = episodes.size() - 1; i >= 0; --i) {
                if (episodes.get(i).isRecent()) {
                    activePosition = i;
                    break;
                }
            }
        }
        return activePosition == null ? 0 : activePosition + 1;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    @Override
    public boolean isPayed() {
        return PController.hasSubscribe() || !premium;
    }

    @PrimaryKey @NonNull
    public String id;
    public Integer order;
    public String image;
    public String name;
    public String desc;
    public String preview;
    @DynamoDBNativeBoolean
    public boolean premium;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer order) {
        this.order = order;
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

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int compareTo(ISeries series) {
        // A null order on either side makes the two compare equal rather than placing either
        // first.
        if (getOrder() == null || series.getOrder() == null)
            return 0;
        return getOrder() - series.getOrder();
    }

}
