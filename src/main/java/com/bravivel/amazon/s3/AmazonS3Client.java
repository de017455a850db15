package com.bravivel.amazon.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.bravivel.amazon.LocalServerEndpoint;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The app's S3 client: the SDK client in US East 1. With the local server set, the URLs it signs
 * name the server instead of the bucket's host; the path ("/" + key) and the query are kept, so
 * the player's cache names stay the same.
 */
public class AmazonS3Client extends com.amazonaws.services.s3.AmazonS3Client {

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
        super(credentialsProvider, Region.getRegion(Regions.US_EAST_1), clientConfiguration);
    }

    @Override
    public URL generatePresignedUrl(GeneratePresignedUrlRequest request) throws AmazonClientException {
        URL url = super.generatePresignedUrl(request);
        String server = LocalServerEndpoint.get();
        if (server == null) {
            return url;
        }
        try {
            return new URL(server + url.getFile());
        } catch (MalformedURLException e) {
            throw new AmazonClientException("bad lorretia.server: " + server, e);
        }
    }
}
