/*
 * Mood record kept as a Room row and a DynamoDB item in nimbus_mood, read through IMood. Its two
 * option maps are stored as JSON text: the setters serialize a map with Gson, and the getters
 * parse it back on every call. The list of content items is attached in memory only. Several IMood
 * answers are fixed: active position 0, no description, and never premium or paid.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IContentNimbus;
import ru.ralmezo.resources.beans.interfaces.IMood;

@Entity(ignoredColumns = {"contentNimbuses"})
@DynamoDBTable(tableName = "nimbus_mood")
public class Mood implements IMood {
    // Runtime-only list that Room ignores. It is null until setContentNimbuses fills it.
    private List<IContentNimbus> contentNimbuses;
    @PrimaryKey @NonNull
    public String id;
    public String image;
    public Integer order;
    public String name;
    public Long created;
    public String blogPosts;
    public String freeOptions;
    public String options;

    @Override
    @DynamoDBHashKey
    public String getId() {
        return id;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    @Override
    public int computeActivePosition() {
        return 0;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public boolean isPayed() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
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
    public String getImage() {
        try {
            // Spaces become %20 for URL use. A null image reaches the catch and is returned as
            // null.
            return image.replaceAll(" ", "%20");
        } catch (Exception e) {
            return image;
        }
    }

    @Override
    public Long getCreated() {
        return created;
    }

    @Override
    public List<IContentNimbus> getContentNimbusList() {
        return contentNimbuses;
    }

    public void setContentNimbuses(List<? extends IContentNimbus> nimbusContent) {
        // Copies into a new ArrayList, so later changes to the caller's list are not seen here.
        contentNimbuses = new ArrayList<>(nimbusContent);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setBlogPosts(String blogPosts) {
        this.blogPosts = blogPosts;
    }

    public Map<String, String> getFreeOptions() {
        // Parses the stored JSON into a raw Map on each call, so the declared String values are
        // not checked. A null column gives null.
        return new Gson().fromJson(freeOptions, Map.class);
    }

    @Override
    public String getBlogPosts() {
        return blogPosts;
    }

    @Override
    public Map<String, String> getOptions() {
        return new Gson().fromJson(options, Map.class);
    }

    public void setFreeOptions(Map<String, String> mapFre) {
        freeOptions = new Gson().toJson(mapFre);
    }

    public void setOptions(Map<String, String> mapOpt) {
        options = new Gson().toJson(mapOpt);
    }

    @Override
    public int compareTo(@NonNull IMood iMood) {
        // Sorts ascending by order, treating the pair as equal when either order is null. For
        // example, 2 against 5 gives -3.
        return order == null || iMood.getOrder() == null ? 0 : getOrder() - iMood.getOrder();
    }
}
