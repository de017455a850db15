package com.bravivel.amazon;

import android.content.Context;

import com.amazonaws.HttpMethod;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.bravivel.amazon.s3.AmazonS3Client;

import java.util.Date;

import io.reactivex.Observable;

/**
 * Turns a content file path (the key in the content bucket) into a URL that plays without
 * credentials: a GET URL signed with the Cognito credentials, valid for a few hours.
 */
public class AmazonS3PublicPathGenerator {
    static final String BUCKET = "nimbus-content";
    private static final long EXPIRATION_MILLIS = 6 * 60 * 60 * 1000L;

    private AmazonS3Client s3Client;
    private Context context;

    public AmazonS3PublicPathGenerator(AmazonS3Client s3Client, Context context) {
        this.s3Client = s3Client;
        this.context = context;
    }

    public Observable<String> generatePublicUrl(String filePath) {
        return Observable.fromCallable(() -> {
            // Content names files without a leading '/'; drop one if present.
            String key = filePath.startsWith("/") ? filePath.substring(1) : filePath;
            GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(BUCKET, key, HttpMethod.GET)
                    .withExpiration(new Date(System.currentTimeMillis() + EXPIRATION_MILLIS));
            return s3Client.generatePresignedUrl(request).toString();
        });
    }
}
