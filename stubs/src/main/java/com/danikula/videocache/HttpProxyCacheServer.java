// Replacement for AndroidVideoCache's HttpProxyCacheServer (com.danikula videocache is not served here): no proxy;
// getProxyUrl gives the cached copy in cacheDir/video-cache as a file:// URL when there is one, otherwise the
// source itself while a background thread stores a copy, keeping the folder within the set size and file count.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {

    private static final Set<String> copying = new HashSet<>();

    private final File cacheDir;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize, int maxCacheFilesCount) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        File cached = new File(cacheDir, fileName(url));
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        synchronized (copying) {
            if (copying.add(cached.getPath())) new Thread(() -> copy(url, cached)).start();
        }
        return url;
    }

    private void copy(String url, File target) {
        File partial = new File(cacheDir, target.getName() + ".download");
        try {
            cacheDir.mkdirs();
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if (partial.renameTo(target)) trim();
        } catch (Exception e) {
            partial.delete();
        } finally {
            synchronized (copying) {
                copying.remove(target.getPath());
            }
        }
    }

    private void trim() {
        synchronized (HttpProxyCacheServer.class) {
            File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".download"));
            if (files == null) return;
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            long size = 0;
            for (File file : files) size += file.length();
            int count = files.length;
            for (File file : files) {
                // This stub applies both limits together. In AndroidVideoCache, maxCacheSize and
                // maxCacheFilesCount each replace the other's eviction rule, so only the one set
                // last counts.
                if (size <= maxCacheSize && count <= maxCacheFilesCount) break;
                long length = file.length();
                if (file.delete()) {
                    size -= length;
                    count--;
                }
            }
        }
    }

    private static String fileName(String url) {
        String extension = "";
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null && path.lastIndexOf('.') > 0 && path.length() - path.lastIndexOf('.') <= 5) {
            extension = path.substring(path.lastIndexOf('.'));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512 * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize, maxCacheFilesCount);
        }
    }
}
