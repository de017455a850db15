/*
 * Keeps downloaded files and files copied from assets in the app cache directory. Each file is
 * named after the last path segment of its URL with spaces removed, so a later check or path
 * lookup for the same URL finds the same file through getDownloadStorageFile. Downloads and
 * deletions are lazy RxJava sources: nothing touches disk or network until they are subscribed.
 * The download source blocks the subscribing thread on the OkHttp call. The presence checks that
 * take only a URL or name read GlobalContext, so GlobalContext.init must run before them.
 */
package ru.ralmezo.resources.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;

public class FileStreamController {

  /**
   * Minimum gap in milliseconds between intermediate progress emissions during a download.
   */
  private static final long timeBetweenUpdate = 1000;

  /**
   * Looks up the cache file named after the URL's last segment with spaces removed; for example,
   * a/b/my file.mp4 maps to myfile.mp4.
   */
  public static boolean isFileWithUrlPresentInCache(String urlToFile) {
    return getDownloadStorageFile(FilenameUtils.getName(urlToFile.replaceAll(" ", "")),
        GlobalContext.getContext())
        .exists();
  }

  public static boolean isFileWithNamePresentInCache(String name) {
    return getDownloadStorageFile(name, GlobalContext.getContext()).exists();
  }

  /**
   * The resulting stream is either a single 100/100 item from the cache or the progress sequence
   * of a fresh download.
   */
  public static Observable<DownloadProgress> downloadedOrGetCachedFile(Context context,
      String urlToFile) {
    return downloadedOrGetCachedFile(context, urlToFile,
        FilenameUtils.getName(urlToFile).replaceAll(" ", ""));
  }

  /**
   * Completes even when the file could not be removed, because removeFile only logs the outcome.
   */
  public static Completable deleteFile(Context context, String urlToFile) {
    return Completable.create(emitter -> {
      File downloadingFile = getDownloadStorageFile(
          FilenameUtils.getName(urlToFile).replaceAll(" ", ""), context);
      removeFile(downloadingFile, context);
      emitter.onComplete();
    });
  }

  /**
   * Takes the file name as given, without stripping spaces, and resolves it inside getCacheFolder.
   */
  public static Completable deleteFileFromCache(Context context, String fileName) {
    return Completable.create(emitter -> {
      File downloadingFile = new File(getCacheFolder(context), fileName);
      removeFile(downloadingFile, context);
      emitter.onComplete();
    });
  }

  /**
   * The last emitted item carries contentLength as both its done and total values.
   */
  private static Observable<DownloadProgress> downloadedOrGetCachedFile(Context context,
      String urlToFile, String fileName) {

    return Observable.create(emitter -> {

      // Existence alone counts as a cache hit; no size or content check is made.
      if (getDownloadStorageFile(fileName, context).exists()) {
        DownloadProgress result = new DownloadProgress(urlToFile,
            getDownloadStorageFile(fileName, context), 100, 100);

        Log.d("File", "File from cache - " + result.getFile().getAbsolutePath());

        emitter.onNext(result);
        emitter.onComplete();
        return;
      }

      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder().url(urlToFile).build();

      // execute() blocks until the response arrives; a non-2xx code closes the body and ends the
      // stream with an IOException such as "HTTP 404".
      Response response = client.newCall(request).execute();
      if (!response.isSuccessful()) {
        response.body().close();
        emitter.onError(new IOException("HTTP " + response.code()));
        return;
      }
      InputStream inputStream = null;
      OutputStream outStream = null;
      File outputFile = getDownloadStorageFile(fileName, context);
      if (!outputFile.exists()) {
        outputFile.createNewFile();
      }
      int read;

      long time = System.currentTimeMillis();

      try {
        int totalRead, data = 0;
        byte[] buffer = new byte[4096];
        outStream = new FileOutputStream(outputFile);
        inputStream = response.body().byteStream();
        while ((read = inputStream.read(buffer)) != -1) {
          outStream.write(buffer, 0, read);
          totalRead = data += read;
          // Updates are throttled to roughly one per timeBetweenUpdate and skipped when the length
          // is unknown (-1). With 1000 ms, a ten-second download emits about ten of them.
          if (time + timeBetweenUpdate < System.currentTimeMillis()
              && response.body().contentLength() > 0) {
            time = System.currentTimeMillis();
            DownloadProgress progress = new DownloadProgress(urlToFile, outputFile, totalRead,
                response.body().contentLength());
            emitter.onNext(progress);
            Log.d("File", "Downloaded (" + progress.getProgress() + ") - " + urlToFile);
          }
        }
        emitter.onNext(new DownloadProgress(urlToFile, outputFile, response.body().contentLength(),
            response.body().contentLength()));

        Log.d("File", "Downloaded (100) - " + urlToFile);
        outStream.flush();
      } catch (Exception e) {
        // Deletes the partly written file, so later cache checks do not find it as present.
        removeFile(outputFile, context);
        emitter.onError(e);
      } finally {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outStream != null) {
          outStream.close();
        }
      }
      Log.d("File", "File saved - " + outputFile.getAbsolutePath());
      response.body().close();
      emitter.onComplete();
    });
  }

  /**
   * Returns name directly under getCacheDir(); the other branches run only when getCacheDir()
   * returns null.
   */
  private static File getDownloadStorageFile(String name, Context context) {
    File defaultDirectory = context.getCacheDir();
    if (defaultDirectory != null) {
      return new File(defaultDirectory.getAbsolutePath() + File.separator + name);
    } else {
      File directory = new File(context.getCacheDir() + File.separator + name, "Downloads");
      if (directory.exists() || directory.mkdirs()) {
        return directory;
      }
      return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
          .getAbsolutePath() + File.separator + name);
    }
  }

  public static String getPathFromFileUrl(String urlToFile, Context context) {
    return getDownloadStorageFile(FilenameUtils.getName(urlToFile).replaceAll(" ", ""), context)
        .getAbsolutePath();
  }

  /**
   * Tries up to three deletions, each only if the file still exists: a plain delete, a delete
   * through the canonical path, then Context.deleteFile with the bare name. Outcomes are only
   * logged, and an IOException from getCanonicalFile is caught.
   */
  private static void removeFile(File file, Context context) {
    String name = file.getName();
    file.delete();
    if (file.exists()) {
      try {
        file.getCanonicalFile().delete();
        if (!file.exists()) {
          Log.d("File", "REMOVED - " + name);
        } else {
          Log.d("File", "NOT REMOVED - " + name);
        }
      } catch (IOException e) {
        Log.d("File", "NOT REMOVED - " + name);
        e.printStackTrace();
      }
      if (file.exists()) {
        context.deleteFile(file.getName());
        if (!file.exists()) {
          Log.d("File", "REMOVED - " + name);
        } else {
          Log.d("File", "NOT REMOVED - " + name);
        }
      }
    } else {
      Log.d("File", "REMOVED - " + name);
    }
  }

  public static Completable copyVideoAssets(Context context) {
    return copyAssets("def_video", context);
  }

  private static Completable copyAssets(String urlPath, Context context) {

    return Completable.create(emitter -> {

      AssetManager assetManager = context.getAssets();
      String[] files = null;
      try {
        files = assetManager.list(urlPath);
      } catch (IOException e) {
        emitter.onError(e);
        Log.e("tag", "Failed to get asset file list.", e);
      }
      if (files != null) {
        for (String filename : files) {
          InputStream in = null;
          OutputStream out = null;
          try {
            // Assets already in the cache are left as they are, so a rerun only fills in the
            // missing ones.
            if (!getDownloadStorageFile(filename, context).exists()) {

              in = assetManager.open(urlPath + "/" + filename);
              File outFile = getDownloadStorageFile(filename, context);
              if (!outFile.exists()) {
                outFile.createNewFile();
              }
              out = new FileOutputStream(outFile);
              copyFile(in, out);
            }
          } catch (Throwable e) {
            removeFile(getDownloadStorageFile(filename, context), context);
            emitter.onError(e);
          } finally {
            if (in != null) {
              try {
                in.close();
              } catch (IOException e) {
                emitter.onError(e);
              }
            }
            if (out != null) {
              try {
                out.close();
              } catch (IOException e) {
                emitter.onError(e);
              }
            }
          }
        }
      }
      emitter.onComplete();
    });
  }

  /**
   * Copies in 1 KB chunks until end of stream; the caller owns both streams and closes them.
   */
  private static void copyFile(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
  }

  public static File getCacheFolder(Context context) {
    File defaultDirectory = context.getCacheDir();
    if (defaultDirectory != null) {
      return defaultDirectory;
    } else {
      File directory = new File(context.getCacheDir(), "Downloads");
      if (directory.exists() || directory.mkdirs()) {
        return directory;
      }
      return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
          .getAbsolutePath());
    }
  }

  /**
   * Strips spaces from fileName, matching the names the URL-based methods produce.
   */
  public static boolean isPresentInCache(String fileName, Context context) {
    File defaultDirectory = getCacheFolder(context);
    File file = new File(defaultDirectory, fileName.replaceAll(" ", ""));
    return file.exists();
  }
}
