/*
 * Extracts the server-side name of an uploaded file from a preupload response.
 */
package ru.ralmezo.everhelpersdk.models.res;

import ru.ralmezo.everhelpersdk.BaseResponse;

public class UploadFileResObj extends BaseResponse {

    private Body body;

    class Body {
        Files files;

        class Files {
            String file1;
        }
    }

    public String getFileName() {
        // A missing body or files object yields "" rather than null.
        try {
            return body.files.file1;
        } catch (Exception e) {
            return "";
        }
    }
}
