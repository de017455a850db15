/*
 * Models a WordPress media item and chooses the image URL to use as a preview.
 */
package ru.ralmezo.everhelpersdk.models.res;

import ru.ralmezo.everhelpersdk.BaseResponse;

public class BlogWpResObj extends BaseResponse {

    private MediaDetails media_details;
    private String source_url;

    static class MediaDetails {
        Sizes sizes;
    }

    static class Sizes {
        Size medium;
        Size medium_large;
    }

    static class Size {
        String source_url;
    }

    /**
     * Prefers medium_large, then medium, and falls back to the original source_url when the
     * details, the sizes or both of those sizes are absent.
     */
    public String getPreview() {
        if (media_details != null) {
            if (media_details.sizes != null) {
                if (media_details.sizes.medium_large != null)
                    return media_details.sizes.medium_large.source_url;
                if (media_details.sizes.medium != null)
                    return media_details.sizes.medium.source_url;
            }

        }

        return source_url;
    }


}
