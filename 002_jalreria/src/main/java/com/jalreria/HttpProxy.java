package com.jalreria;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 视频边播边缓存：播放时把视频下载到文件，监听者收到缓存百分比；缓存完成后播放本地文件
 */
public class HttpProxy {

    private static final String TEMP_SUFFIX = ".download";

    private final File cacheDir;
    private final Map<CacheAvailableListener, String> listeners = new LinkedHashMap<CacheAvailableListener, String>();
    /**
     * With one worker, downloads run one at a time in submission order, and cache() also waits
     * behind any earlier downloads.
     */
    private final ExecutorService cachePool = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpProxy(Context context) {
        cacheDir = new File(context.getFilesDir(), SdkConstants.sdkDirName + File.separator + "video");
    }

    /**
     * 已完整缓存时返回本地文件地址，否则开始缓存并返回原地址供播放器直接播放
     */
    public String getProxyUrl(String url) {
        // Only the final renamed file counts. A partial ".download" file never does.
        if (isCached(url)) {
            return Uri.fromFile(getCacheFile(url)).toString();
        }
        // The player streams from the network while the same url is cached in the background.
        startCache(url);
        return url;
    }

    /**
     * 广告请求时预先缓存视频：等待缓存完成，返回缓存文件，失败返回null
     */
    public File cache(String url) {
        try {
            // Blocks until this download and any queued before it finish, so it must not be called
            // on the main thread. Errors are swallowed, and null means not cached.
            startCache(url).get();
        } catch (Exception e) {
            Logger.debug("cache video error: " + e);
        }
        return isCached(url) ? getCacheFile(url) : null;
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    public void registerCacheListener(CacheAvailableListener listener, String url) {
        // Each listener tracks a single url; registering it again replaces that url.
        synchronized (listeners) {
            listeners.put(listener, url);
        }
    }

    public void unregisterCacheListener(CacheAvailableListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private File getCacheFile(String url) {
        // The file name is url.hashCode() in hex, so the same URL always maps to the same file.
        return new File(cacheDir, Integer.toHexString(url.hashCode()));
    }

    private Future<?> startCache(final String url) {
        return cachePool.submit(new Runnable() {
            @Override
            public void run() {
                File file = getCacheFile(url);
                if (file.exists()) {
                    return;// 已缓存(单线程依次缓存)
                }
                // Data goes to a temp file that is renamed only on completion, so an interrupted
                // download never looks cached.
                File temp = new File(file.getPath() + TEMP_SUFFIX);
                try {
                    cacheDir.mkdirs();
                    notifyListeners(temp, url, 0);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    if (conn.getResponseCode() != 200) {
                        throw new AppException("response " + conn.getResponseCode());
                    }
                    long total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        long loaded = 0;
                        int percents = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            loaded += len;
                            // Progress needs a known content length; for example, 2,500,000 of
                            // 10,000,000 bytes gives 25. Only increases below 100 are sent, so 100
                            // is sent exactly once, after the rename.
                            int now = total > 0 ? (int) (loaded * 100 / total) : 0;
                            if (now > percents && now < 100) {
                                percents = now;
                                notifyListeners(temp, url, percents);
                            }
                        }
                    }
                    conn.disconnect();
                    if (!temp.renameTo(file)) {
                        throw new AppException("rename failed: " + file);
                    }
                    notifyListeners(file, url, 100);
                } catch (Exception e) {
                    Logger.debug("cache video error: " + e);
                    // A failure deletes the partial file. Listeners get no failure callback and
                    // keep the last value they saw, which is below 100.
                    temp.delete();
                }
            }
        });
    }

    private void notifyListeners(final File file, final String url, final int percents) {
        // Listeners run on the main thread, only those registered for this url. The snapshot lets
        // a listener unregister during its own callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<CacheAvailableListener, String> copy;
                synchronized (listeners) {
                    copy = new LinkedHashMap<CacheAvailableListener, String>(listeners);
                }
                for (Map.Entry<CacheAvailableListener, String> entry : copy.entrySet()) {
                    if (url.equals(entry.getValue())) {
                        entry.getKey().onCacheAvailable(file, url, percents);
                    }
                }
            }
        });
    }
}
