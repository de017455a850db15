/*
 * Models one post from a WordPress posts list and adapts it to IBlog. Title and excerpt arrive as
 * rendered HTML, and the excerpt has its markup stripped to form the description. The preview
 * image URL is not part of the post; callers store it later through setPreview, while getWpLink
 * gives the address to fetch that media from. Post links get mobile-view and tracking query
 * parameters appended.
 */
package ru.ralmezo.everhelpersdk.models.res;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import ru.ralmezo.everhelpersdk.BaseResponse;
import ru.ralmezo.everhelpersdk.BuildConfig;
import ru.ralmezo.resources.beans.interfaces.IBlog;

public class BlogResObj extends BaseResponse implements IBlog {


    private Excerpt excerpt;
    private int id;
    private String link;
    private Title title;
    private int featured_media;
    private String preview;
    private Links _links;


    static class Title {
        String rendered;
    }

    static class Excerpt {
        String rendered;
    }

    static class Wp {
        String href;
    }

    static class Links {
        @SerializedName("wp:featuredmedia")
        private Wp[] featuredmedia;
        @SerializedName("wp:attachment")
        private Wp[] attachment;
        @SerializedName("featured_media")
        private int featuredmediaId;
    }

    @Override
    public Boolean isFeaturedMedia() {
        // A featured_media of zero means the post has no featured media id.
        return featured_media != 0;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // Throws if the response had no title object.
        return title.rendered;
    }

    @Override
    public String getDescription() {
        return Html.fromHtml (excerpt.rendered).toString();

    }

    @Override
    public String getPreview() {
        return preview;
    }

    @Override
    public void setPreview(String preview) {
        this.preview = preview;
    }

    @Override
    public String getWpLink() {
        // With a nonzero id such as 42 the link is BLOG_MEDIA_URL followed by 42; otherwise it is
        // the first attachment href, or null when there is none.
        return featured_media != 0 ? BuildConfig.BLOG_MEDIA_URL + featured_media : getAttachmentLink();
    }

    @Override
    public String getUrl() {
        return this.link + "?view=mobile&utm_source=apps&utm_medium=android";
    }

    @Override
    public String getShareUrl() {
        return this.link + "?view=mobile&utm_source=apps&utm_medium=android&utm_channel=share";
    }

    private String getFeaturedmediaLink() {
        return _links.featuredmedia == null || _links.featuredmedia.length == 0 ? null : _links.featuredmedia[0].href;
    }

    private String getAttachmentLink() {
        return _links.attachment == null || _links.attachment.length == 0 ? null : _links.attachment[0].href;
    }
}
