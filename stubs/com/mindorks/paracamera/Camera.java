/*
 * Launches the system camera to write its shot into a file, and on the first getCameraBitmapPath
 * call after a non-empty shot rewrites that file once: decoded with a power-of-two sample size,
 * turned by its EXIF orientation when the builder asks, scaled to the builder's height when that
 * is positive, and re-compressed as PNG or JPEG. takePicture must run first, since it picks the
 * file and clears the processed flag; the Builder holds every setting, and its default name is
 * fixed when the Builder is made.
 */
package com.mindorks.paracamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Replacement for ParaCamera (com.mindorks, not served by any registry), written from the app's
 * calls: starts the system camera (ACTION_IMAGE_CAPTURE) into a file named by the builder, and
 * after the shot hands back that file's path, scaled to the asked height, turned upright and
 * re-compressed. Shots come back under the builder's request code (REQUEST_TAKE_PHOTO unless set).
 */
public class Camera {

    public static final int REQUEST_TAKE_PHOTO = 1234;

    private final Fragment fragment;
    private final Builder builder;
    private File file;
    private boolean processed;

    private Camera(Fragment fragment, Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    public void takePicture() throws IllegalAccessException {
        Context context = fragment.getContext();
        if (context == null)
            throw new IllegalAccessException("the fragment is not attached");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null)
            throw new IllegalAccessException("no camera app");

        File base = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        File dir = new File(base, builder.directory);
        dir.mkdirs();
        file = new File(dir, builder.name + "." + builder.imageFormat);
        processed = false;

        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException noProvider) {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, builder.requestCode);
    }

    /** The shot's path, or null when the camera wrote nothing. */
    public String getCameraBitmapPath() {
        if (file == null || !file.exists() || file.length() == 0)
            return null;
        if (!processed) {
            processed = true;
            process();
        }
        return file.getAbsolutePath();
    }

    private void process() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outHeight <= 0)
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (builder.imageHeight > 0 && bounds.outHeight / (options.inSampleSize * 2) >= builder.imageHeight)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null)
            return;

        Matrix matrix = new Matrix();
        if (builder.resetToCorrectOrientation)
            matrix.postRotate(orientation());
        float scale = builder.imageHeight > 0 ? builder.imageHeight / (float) bitmap.getHeight() : 1f;
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        Bitmap.CompressFormat format = "png".equalsIgnoreCase(builder.imageFormat) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(format, builder.compression, out);
        } catch (IOException ignored) {
        }
    }

    private int orientation() {
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException ignored) {
        }
        return 0;
    }

    public static class Builder {
        private boolean resetToCorrectOrientation;
        private String directory = "ParaCamera";
        private String name = "img_" + System.currentTimeMillis();
        private String imageFormat = "jpeg";
        private int compression = 75;
        private int imageHeight = 1000;
        private int requestCode = REQUEST_TAKE_PHOTO;

        public Builder resetToCorrectOrientation(boolean reset) {
            resetToCorrectOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Camera build(Fragment fragment) {
            return new Camera(fragment, this);
        }
    }
}
