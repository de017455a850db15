package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for AndroidVideoCache (com.danikula, not served by any registry), written from the
 * app's calls: an HTTP server on loopback that plays a remote URL for the media player. A request
 * from the start is fetched once, passed on and written to the cache folder under the name the
 * FileNameGenerator gives; later requests are served from that file (with byte ranges). Listeners
 * of a URL hear how much of it is on disk.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");

    private final File cacheDir;
    private final FileNameGenerator fileNameGenerator;
    private final DiskUsage diskUsage;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.diskUsage = builder.diskUsage != null ? builder.diskUsage : new TotalSizeLimit(builder.maxCacheSize);
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(this::acceptLoop, TAG);
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            Log.e(TAG, "proxy can't start, URLs will be played directly", e);
        }
    }

    /** The address to play: the cached file when it is complete, else the proxy's loopback URL. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        // A cached file is returned without a touch, so its age for trimming stays that of its
        // completion, unlike the library, which touches the file here to refresh its place in the
        // LRU order.
        if (file.exists()) {
            notifyListeners(url, file, 100);
            return Uri.fromFile(file).toString();
        }
        if (serverSocket == null)
            return url;
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null)
                listeners.put(url, list = new ArrayList<>());
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list != null)
                list.remove(listener);
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, fileNameGenerator.generate(url));
    }

    private void notifyListeners(String url, File file, int percents) {
        List<CacheListener> copy;
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null || list.isEmpty())
                return;
            copy = new ArrayList<>(list);
        }
        mainHandler.post(() -> {
            for (CacheListener l : copy)
                l.onCacheAvailable(file, url, percents);
        });
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> handle(socket), TAG + "-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null)
                return;
            long offset = 0;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                Matcher m = RANGE.matcher(line);
                if (m.find())
                    offset = Long.parseLong(m.group(1));
            }
            String[] parts = requestLine.split(" ");
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File file = cacheFile(url);
            if (file.exists())
                serveFile(s.getOutputStream(), file, offset);
            else
                serveRemote(s.getOutputStream(), url, file, offset);
        } catch (Exception e) {
            Log.w(TAG, "request failed", e);
        }
    }

    private void serveFile(OutputStream out, File file, long offset) throws IOException {
        long length = file.length();
        writeHeaders(out, offset, length, null);
        try (InputStream in = new FileInputStream(file)) {
            in.skip(offset);
            copy(in, out, null);
        }
    }

    /** From the start: fetch, pass on and keep. From an offset: only pass on. */
    private void serveRemote(OutputStream out, String url, File file, long offset) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (offset > 0)
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        try (InputStream in = connection.getInputStream()) {
            long remaining = connection.getContentLengthLong();
            long total = remaining >= 0 && offset > 0 && connection.getResponseCode() == 206 ? offset + remaining : remaining;
            writeHeaders(out, offset, total, connection.getContentType());
            // From an offset this stub only passes the bytes through and writes no cache file,
            // whereas the library may also serve a range from the cache it fills when the offset
            // is not far past what is cached.
            if (offset > 0) {
                copy(in, out, null);
                return;
            }
            File partial = new File(file.getPath() + ".download");
            try (OutputStream disk = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                long written = 0;
                int lastPercents = -1;
                boolean clientGone = false;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    disk.write(buffer, 0, n);
                    written += n;
                    if (!clientGone) {
                        try {
                            out.write(buffer, 0, n);
                        } catch (IOException e) {
                            clientGone = true; // the player left: finish the file all the same
                        }
                    }
                    int percents = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percents != lastPercents && percents < 100) {
                        lastPercents = percents;
                        notifyListeners(url, partial, percents);
                    }
                }
            }
            if (partial.renameTo(file)) {
                diskUsage.touch(file);
                notifyListeners(url, file, 100);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void writeHeaders(OutputStream out, long offset, long total, String contentType) throws IOException {
        StringBuilder h = new StringBuilder(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        h.append("Accept-Ranges: bytes\r\n");
        if (contentType != null)
            h.append("Content-Type: ").append(contentType).append("\r\n");
        if (total >= 0) {
            h.append("Content-Length: ").append(total - offset).append("\r\n");
            if (offset > 0)
                h.append("Content-Range: bytes ").append(offset).append('-').append(total - 1).append('/').append(total).append("\r\n");
        }
        h.append("Connection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        buffer = buffer != null ? buffer : new byte[16 * 1024];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        out.flush();
    }

    /** The default: the oldest files go once the folder is over the size. */
    private static class TotalSizeLimit implements DiskUsage {
        private final long maxSize;

        TotalSizeLimit(long maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public void touch(File file) {
            // The trim runs on the calling client thread in this stub, unlike the library's LRU
            // disk usage, which does the touch and trim on a background executor.
            file.setLastModified(System.currentTimeMillis());
            File[] files = file.getParentFile().listFiles();
            if (files == null)
                return;
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            long size = 0;
            for (File f : files)
                size += f.length();
            for (File f : files) {
                if (size <= maxSize || f.equals(file))
                    break;
                size -= f.length();
                f.delete();
            }
        }
    }

    public static class Builder {
        private File cacheDir;
        /**
         * File names are the hex of the URL's hash code in this stub, unlike the library, whose
         * default is an MD5 name that keeps the URL's extension.
         */
        private FileNameGenerator fileNameGenerator = url -> Integer.toHexString(url.hashCode());
        private DiskUsage diskUsage;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder diskUsage(DiskUsage diskUsage) {
            this.diskUsage = diskUsage;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            // Only the size is stored, and a DiskUsage given through diskUsage wins whatever the
            // order of calls; in the library, maxCacheSize itself sets a total-size LRU disk
            // usage, so the later call wins.
            maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
