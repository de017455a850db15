/*
 * Describes one video item stored both as a Room entity and as a DynamoDB table row. The getters
 * serve its interface and the setters serve the mappers. Download progress is not persisted: it
 * starts unknown, is resolved lazily from the file cache, and is then overwritten by
 * setDownloadProgress. Access is open for non-premium items or with a subscription.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBNativeBoolean;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.utils.FileStreamController;
import ru.ralmezo.resources.utils.PController;

@Entity(ignoredColumns = {"downloadProgress"})
@DynamoDBTable(tableName = "nimbus_video")
public class VideoTheme
        implements IVideoTheme {
    
    @PrimaryKey @NonNull
    private String id;
    private String name;
    private String desc;
    private String content;
    private String image;
    private Integer order;
    @DynamoDBNativeBoolean
    private boolean premium;
    // -1 means not yet checked; otherwise the value is a percentage from 0 to 100.
    private int downloadProgress = -1;
    
    @Override
    public int getDownloadProgress() {
        if (downloadProgress == -1) {
            // The cache lookup uses the content URL and runs only while the value is still -1. A
            // file removed later therefore keeps the stored 100 until the setter is called.
            if (FileStreamController.isFileWithUrlPresentInCache(getURL())) {
                downloadProgress = 100;
            } else {
                downloadProgress = 0;
            }
        }
        return downloadProgress;
    }
    
    @Override
    public void setDownloadProgress(int val) {
        downloadProgress = val;
    }
    
    @Override
    public String getId() {
        return id;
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
    public String getPreview() {
        return getImage();
    }
    
    @Override
    public Integer getOrder() {
        // A missing order counts as 0, which also keeps compareTo from unboxing null.
        return order == null ? 0 : order;
    }
    
    public String getImage() {
        return image;
    }
    
    @Override
    public boolean isPayed() {
        return PController.hasSubscribe() || !premium;
    }
    
    @Override
    public String getURL() {
        return content;
    }
    
    @Override
    public String getSize() {
        // The size text comes from the desc field, the same value getDesc returns.
        return desc;
    }
    
    public String getContent() {
        return content;
    }
    
    @Override
    public String getDesc() {
        return desc;
    }
    
    public void setId(String id) {
        this.id = id;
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
    
    public void setOrder(Integer order) {
        this.order = order;
    }
    
    public void setPremium(boolean premium) {
        this.premium = premium;
    }
    
    @Override
    public int compareTo(IVideoTheme theme) {
        // Subtracting orders sorts ascending, e.g. 2 against 5 gives -3.
        return getOrder() - theme.getOrder();
    }
}
