/*
 * Blog post record stored as a Room row and mapped to DynamoDB table nimbus_blog, read through
 * IBlog. The copy constructor fills every column from any IBlog through its getters. This lets a
 * post obtained in another form be cached as this entity.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import ru.ralmezo.resources.beans.interfaces.IBlog;

@Entity
@DynamoDBTable(tableName = "nimbus_blog")
public class Blog implements IBlog {
    @PrimaryKey @NonNull
    public Integer id;
    public String title;
    public String desc;
    public String image;
    public String url;
    public String shareUrl;
    public String wpLink;

    public Blog() {
    }

    public Blog(IBlog iBlog) {
        setBlog(iBlog);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    /**
     * Preview and image are the same stored value; setPreview overwrites it.
     */
    @Override
    public String getPreview() {
        return image;
    }

    @Override
    public void setPreview(String str) {
        image = str;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String getWpLink() {
        return wpLink;
    }

    @Override
    public Boolean isFeaturedMedia() {
        // Fixed to false for this entity; no column backs it.
        return false;
    }

    /**
     * Maps the IBlog getters onto columns, including getDescription to desc and getPreview to
     * image.
     */
    private void setBlog(IBlog blog) {
        this.id = blog.getId();
        this.title = blog.getTitle();
        this.desc = blog.getDescription();
        this.image = blog.getPreview();
        this.url = blog.getUrl();
        this.shareUrl = blog.getShareUrl();
        this.wpLink = blog.getWpLink();
    }
}
