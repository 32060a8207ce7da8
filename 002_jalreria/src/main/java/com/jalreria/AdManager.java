/*
 * Talks to an ad server for an Android app: it posts encrypted JSON for device registration,
 * picture and video ad requests, event reports and error logs, sends third-party tracking GETs,
 * and hands results back through Android Handlers or a ResultCallback. Requests run on
 * single-thread executors: first attempts go to requestPool, resubmitted tasks and reports to
 * retryPool, tracking pings to thirdPartyPool. Most tasks are ConditionalRunnables whose shouldRun
 * performs the request and keeps the response in its own result field, which onAccepted or
 * onRejected then uses. postJson also records the clock offset against the server, which the video
 * cache expiry check reads. The Context given to the first getInstance call is the one all later
 * work uses.
 */
package com.jalreria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that owns the executors and the request, response and event-reporting logic; handlers
 * registered per ad style in AdListeners receive its status messages.
 */
public class AdManager {
    /**
     * Static and set only in the constructor, so the Context passed to getInstance after the first
     * call is ignored.
     */
    private static Context context;
    private static AdManager instance = null;
    /**
     * One shared builder for request bodies; responses are parsed with fresh AdJsonParser
     * instances in onAccepted.
     */
    private static AdJsonParser requestBuilder = null;

    /**
     * Each pool has one thread, so tasks submitted to the same pool run one at a time in
     * submission order; a slow request delays everything queued behind it.
     */
    private ExecutorService retryPool;
    private ExecutorService requestPool;
    private ExecutorService thirdPartyPool;
    private ExecutorService extraPool;

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads from both constructing it.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    private AdManager(Context context) {
        AdManager.context = context;

        // Only the first construction creates the builder; the field is static and kept for the
        // life of the process.
        if (requestBuilder == null) {
            requestBuilder = new AdJsonParser();
        }

        retryPool = Executors.newFixedThreadPool(1); //init retry pool

        requestPool = Executors.newFixedThreadPool(1);

        thirdPartyPool = Executors.newFixedThreadPool(1);

        extraPool = Executors.newFixedThreadPool(1);
    }

    /**
     * Registers the device with the server using request type "0" and, once the status field
     * equals the ok code, posts the decrypted response to the handler with what = 1.
     */
    public void sendPhoneInfo(final Handler handler) {
        // The same runnable object is resubmitted to retryPool on rejection, so its result field
        // carries over between attempts.
        requestPool.execute(new ConditionalRunnable() {
            String result;

            @Override
            public boolean shouldRun() {
                boolean run = false;
                try {
                    Logger.debug("StringUtils.HOST = " + AdConstants.baseUrl);
                    URL url = new URL(AdConstants.baseUrl + AdConstants.initAdPath);

                    // A null body skips the post and leaves run false, which sends the task to
                    // onRejected and back into retryPool.
                    JSONObject data = requestBuilder.buildRequestJson("0");
                    if (data != null) {
                        result = postJson(url, data.toString());
                        Logger.error("init response = " + result);
                        // postJson returns "" on any non-200/201 status or exception, so an empty
                        // result means the request itself failed.
                        if (!result.isEmpty()) {
                            JSONObject json = new JSONObject(result);
                            String ret = json.getString(AdConstants.statusKey);
                            run = ret.equals(AdConstants.okStatusCode);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("sendPhoneInfoToServer url error");
                    Logger.debug("Exception=" + e);
                }
                return run;
            }

            public void onAccepted() {
                Logger.debug("onSuccess");
                if (result != null) {
                    // Clearing tempPath happens only after a successful registration.
                    AdConstants.tempPath = "";
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            public void onRejected() {
                //失败了 丢到任务池中 然后继续执行该任务
                retryPool.execute(this);
            }
        });
    }

    /**
     * Requests a picture ad for the numeric style string; with cache true the response is stored
     * in preferences and the style's handler is told, otherwise the raw response goes to the
     * callback.
     */
    public void requestPictureAd(final String adStyle, final boolean cache, final Handler handler, final ResultCallback callback) {

        if (handler != null) {
            // adStyle must parse as an int here and again in onRejected, or a
            // NumberFormatException reaches the caller or the pool thread.
            AdListeners.registerHandler(Integer.parseInt(adStyle), handler);
        }

        requestPool.execute(new ConditionalRunnable() {

            String result;

            @Override
            public boolean shouldRun() {
                boolean run = false;
                Logger.debug("getPictureRequestAd onRepeat");
                try {
                    URL url = new URL(AdConstants.baseUrl + AdConstants.returnAdPath);//url地址
                    Logger.debug("url=" + url);
                    JSONObject data = requestBuilder.buildRequestJson(adStyle);
                    if (data != null) {
                        result = postJson(url, data.toString());
                        Logger.debug("response==" + result);
                        if (!result.isEmpty()) {
                            JSONObject json = new JSONObject(result);
                            String ret = json.getString(AdConstants.statusKey);
                            run = ret.equals(AdConstants.okStatusCode);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("e+" + e);
                    e.printStackTrace();
                }
                return run;
            }

            @Override
            public void onAccepted() {
                Logger.debug("getPictureRequestAd onSuccess");
                if (result != null) {
                    AdJsonParser parser = new AdJsonParser();
                    AdResponse adResponse = parser.parseAdResponse(result, context);

                    // The cache key is cacheAdDataKey followed by the style the server returned,
                    // not the style requested.
                    if (cache) {
                        Logger.debug("getPictureRequestAd 进入缓存");
                        PrefsHelper.putString(context, AdConstants.cacheAdDataKey + adResponse.adStyle, result);
                        // arg1 = 1 with what = 0 marks a cached picture ad; only style 12 also
                        // gets the full response text as msg.obj, every other style gets "".
                        sendAdMessage(1, 0, adResponse.adStyle == 12 ? result : "", AdListeners.getHandler(adResponse.adStyle));
                    } else {
                        callback.onResult(result);
                    }
                }
            }

            public void onRejected() {
                Logger.debug("getPictureRequestAd onFail");
                AppDownloader.setActive(false);
                // Each rejection both queues another attempt on retryPool and sends a failure
                // message (arg1 = -1, what = -1), so the handler can see one failure per attempt.
                retryPool.execute(this);
                sendAdMessage(-1, -1, "", AdListeners.getHandler(Integer.parseInt(adStyle)));
            }
        });
    }

    /**
     * Requests a video ad, first clearing an expired cache entry and, for AD_STYLE_VIDEO,
     * answering from the cached response when one is stored instead of calling the server.
     */
    public void requestVideoAd(final String adStyle, final boolean cache, final Handler handler, final ResultCallback callback) {

        if (handler != null) {
            AdListeners.registerHandler(Integer.parseInt(adStyle), handler);
        }

        requestPool.execute(new ConditionalRunnable() {

            String result;

            @Override
            public boolean shouldRun() {
                // Starts true because the cached-response paths return before the network request;
                // the request path sets run from the server status.
                boolean run = true;
                Logger.debug("getVideoRequestAd onRepeat");
                try {
                    //广告缓存过期
                    Long videoCache = PrefsHelper.getLong(context, AdConstants.videoCacheTimeServerKey + adStyle);
                    // The stored value is the server-side expiry time; it is compared with local
                    // time shifted by the offset postJson saved. A missing key yields whatever
                    // PrefsHelper returns for absent longs, and if that is not above the shifted
                    // time the entry is treated as expired.
                    if (videoCache <= System.currentTimeMillis() + PrefsHelper.getLong(context, AdConstants.timeDifferenceKey)) {
                        Logger.error("广告过期清理缓存 adStyle = " + adStyle + " videoCache =   " + videoCache);
                        PrefsHelper.putString(context, AdConstants.cacheAdDataKey + adStyle, "");
                        AppDownloader.markVideoCached(Integer.parseInt(adStyle), false);
                        //判断视频广告是否有缓存
                    }

                    if (Integer.parseInt(adStyle) == SdkConstants.AD_STYLE_VIDEO) {
                        String response = PrefsHelper.getString(context, AdConstants.cacheAdDataKey + adStyle);

                        Logger.debug("查看视频Ad缓存response：" + response);

                        if (!TextUtils.isEmpty(response)) {
                            // When the download flag is set, checkAdCache reports through the
                            // handler and returns true while result stays null, so onAccepted
                            // parses nothing.
                            if (PrefsHelper.getBoolean(context, AdConstants.isDownloadKey)) {
                                return checkAdCache(SdkConstants.AD_STYLE_VIDEO, AdConstants.isDownloadKey, "");
                            } else {
                                // A stored, not-yet-downloaded response is handed to onAccepted as
                                // if it had just come from the server.
                                result = response;
                                return true;
                            }
                        }
                    }

                    URL url = new URL(AdConstants.baseUrl + AdConstants.returnAdPath);//url地址
                    Logger.debug("url=" + url);
                    JSONObject data = requestBuilder.buildRequestJson(adStyle);
                    // Unlike the picture request, a rejected video request is not retried;
                    // onRejected only reports the failure.
                    if (data == null) {
                        return false;
                    }

                    result = postJson(url, data.toString());

                    Logger.debug("response==" + result);

                    // An empty result means postJson failed, so no status is parsed and the task
                    // is rejected.
                    if (result.isEmpty()) {
                        run = false;
                    } else {
                        JSONObject json = new JSONObject(result);
                        String ret = json.getString(AdConstants.statusKey);
                        run = ret.equals(AdConstants.okStatusCode);
                    }
                } catch (Exception e) {
                    Logger.debug("e+" + e);
                    e.printStackTrace();

                    run = false;
                }


                return run;

            }

            // Runs for both server and cached responses; the downloader is deactivated before
            // anything is parsed.
            @Override
            public void onAccepted() {
                AppDownloader.setActive(false);

                Logger.debug("onSuccess");
                if (result != null) {
                    if (!TextUtils.isEmpty(result)) {
                        AdJsonParser parser = new AdJsonParser();
                        AdResponse adResponse = parser.parseAdResponse(result, context);
                        // A resultCode of 0 passes the raw response to the caller's callback; any
                        // other code marks the style's video as cached and sends arg1 = 1, what =
                        // -2 to its handler.
                        int code = adResponse.resultCode;

                        if (cache) {
                            Logger.debug("进入缓存");
                            PrefsHelper.putString(context, AdConstants.cacheAdDataKey + adResponse.adStyle, result);
                        }

                        if (code == 0) {
                            callback.onResult(result);
                        } else {
                            AppDownloader.markVideoCached(adResponse.adStyle, true);
                            sendAdMessage(1, -2, "", AdListeners.getHandler(adResponse.adStyle));
                        }
                    }
                }
            }

            public void onRejected() {
                Logger.debug("getVideoRequestAd onFail");

                AppDownloader.setActive(false);

                // Sends arg1 = -1, what = -1 to the handler registered for this style, if there is
                // one.
                sendAdMessage(-1, -1, "", AdListeners.getHandler(Integer.parseInt(adStyle)));
            }
        });
    }

    /**
     * Reports the cache state for adType with what = -3: arg1 = 1 and the given message when the
     * download flag is set, otherwise arg1 = -1 and the cached response for that type is cleared.
     * It returns true in both cases.
     */
    private boolean checkAdCache(int adType, String isDownloadKey, String message) {
        Logger.debug("getAdsListener() != null：" + (AdListeners.getHandler(adType) != null));

        if (PrefsHelper.getBoolean(context, isDownloadKey)) {
            Logger.debug("检测有广告缓存");
            sendAdMessage(1, -3, message, AdListeners.getHandler(adType));
        } else {
            Logger.debug("检测没有广告缓存");
            sendAdMessage(-1, -3, "", AdListeners.getHandler(adType));
            PrefsHelper.putString(context, AdConstants.cacheAdDataKey + adType, "");
        }
        return true;
    }

    /**
     * arg1 carries success (1) or failure (-1) and what carries the state code (0, -1, -2 or -3 in
     * this class); a null handler silently drops the message.
     */
    private void sendAdMessage(int arg1, int adState, String result, Handler handler) {

        if (handler != null) {
            Logger.error("getSendMessage arg1 = " + arg1 + "  what = " + adState);
            Message msg = new Message();
            msg.obj = result;
            msg.arg1 = arg1;
            msg.what = adState;
            handler.sendMessage(msg);
        }
    }

    /**
     * Downloads an image on requestPool and saves it through ImageFileCache keyed by its URL;
     * failures are only logged and not retried.
     */
    public void downloadImage(final String url) {
        requestPool.execute(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(AdConstants.getMethod);

                    // Only a connect timeout is set here; reading uses the connection's default
                    // read timeout.
                    conn.setConnectTimeout(10 * 1000);
                    Bitmap bitmap = null;
                    // Any other status leaves bitmap null, so nothing is saved; a stream that
                    // cannot be decoded also yields null.
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }

                    if (bitmap != null) {
                        ImageFileCache imageFileCache = new ImageFileCache();
                        imageFileCache.saveBitmap(bitmap, url, context);
                    }

                } catch (Exception e) {
                    Logger.debug("dowloadImage:" + e);
                }
            }
        });
    }

    /**
     * Reports an ad event: the base request for adType is merged with the event fields and posted
     * to eventAdPath, starting directly on retryPool, and the decrypted response reaches the
     * handler with what = 1 on success.
     */
    public void sendJsonToServer(final JSONObject tempJson, final String adType, final Handler handler) {

        retryPool.execute(new ConditionalRunnable() {
            String result;

            public void onAccepted() {
                Logger.debug("onSuccess");
                if (result != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public boolean shouldRun() {
                boolean run = false;
                try {
                    // Rebuilt on every attempt, so a retry posts a fresh base body with the same
                    // event fields merged in.
                    JSONObject data = requestBuilder.buildRequestJson(adType);
                    if (data == null) {
                        return false;
                    }
                    Iterator<String> iterator = tempJson.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        // The event's ad style key is skipped so the value set by buildRequestJson
                        // stays; every other key overwrites or adds to the base body, with values
                        // converted to strings by getString.
                        if (!key.equals(AdConstants.adStyleKey)) {
                            data.put(key, tempJson.getString(key));
                        }
                    }

                    URL url = new URL(AdConstants.baseUrl + AdConstants.eventAdPath);
                    result = postJson(url, data.toString());
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String ret = json.getString(AdConstants.statusKey);
                        run = ret.equals(AdConstants.okStatusCode);
                    }
                } catch (Exception e) {
                    Logger.debug("Exception:" + e);
                }
                return run;
            }

            public void onRejected() {
                retryPool.execute(this);
            }
        });
    }

    /**
     * Uploads one error log and, once the server accepts it, deletes the local log file named
     * after errorTime; failed attempts are requeued on retryPool.
     */
    public void sendError(final String error, final String errorTime) {
        retryPool.execute(new ConditionalRunnable() {

            String result;

            @Override
            public boolean shouldRun() {
                boolean run = false;
                try {
                    // If building the JSON fails it returns null; data.toString then throws, the
                    // catch logs it, and run stays false, so the task is requeued.
                    JSONObject data = buildErrorJson(error, errorTime);
                    Logger.debug("data=" + data);
                    URL url = new URL(AdConstants.baseUrl + AdConstants.errorMsgPath);
                    result = postJson(url, data.toString());
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String ret = json.getString(AdConstants.statusKey);
                        run = ret.equals(AdConstants.okStatusCode);
                    }

                } catch (Exception e) {
                    Logger.debug("sendError Exception:" + e);
                }
                return run;
            }

            public void onAccepted() {
                Logger.debug("sendError onSuccess");
                Logger.debug("errorTime=" + errorTime);
                // For errorTime "t" the file is filesDir/.qiji/error/t.log; errorTime must match
                // the log's file name for the delete to find it.
                File file = new File(context.getFilesDir().getPath() + File.separator + ".qiji" + File.separator + "error" + File.separator + errorTime + ".log");
                if (file.exists()) {
                    file.delete();
                }
            }

            public void onRejected() {
                Logger.debug("sendError onFail");
                retryPool.execute(this);
            }
        });
    }

    /**
     * Sends the task as an event, then tells the listener for its ad type about the new state.
     * When the server answers, any third-party URLs in the reply are requested (only if
     * handlerListener is given) and delayed requests are scheduled from it.
     */
    private void dispatchEvent(final Context context, final AdTask task, final Handler handlerListener) {
        // For video states 0 and 1, an extra event with state 88888 is reported first using the
        // same task object; the recursive call does not recurse again because 88888 is neither 0
        // nor 1.
        if (task.getAdType() == SdkConstants.AD_STYLE_VIDEO && (task.getAdState() == 0 || task.getAdState() == 1)) {
            int adState = task.getAdState();
            // The state is changed in place, so the recursive call must convert the task to JSON
            // before the original state is restored on the next lines.
            task.setAdState(88888);
            dispatchEvent(AdManager.context, task, null);
            task.setAdState(adState);
        }

        // The event body is captured now; later changes to task do not alter what is sent.
        JSONObject tempJson = task.toJson(task);

        // The handler is bound to the main looper, so handleMessage runs on the UI thread; it is
        // called only when sendJsonToServer succeeds.
        getInstance(context).sendJsonToServer(tempJson, task.getAdType() + "", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Text is replaced by the response's "result" field when it parses; otherwise the
                // full response text is used below.
                String responseString = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    responseString = jsonObject.getString("result");
                    Logger.debug("sendEventToServer response = " + responseString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url;
                if (handlerListener != null) {
                    try {
                        // Expects an array of objects; a non-array or a non-object element throws
                        // into the catch and stops the loop.
                        JSONArray jsonArray = new JSONArray(responseString);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);

                            url = (object.has("url")) ? object.getString("url") : null;

                            // The first entry without a non-empty "url" ends the loop, so URLs
                            // after it are not requested.
                            if (TextUtils.isEmpty(url)) {
                                break;
                            }

                            Logger.debug("url:" + url);

                            // Each URL is fetched on requestPool and its response delivered to
                            // handlerListener.
                            AdManager.getInstance(AdManager.context).requestThirdParty(url, handlerListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Receives the task object itself, which is read when the response arrives rather
                // than when the event was sent.
                requestBuilder.scheduleDelayedRequests(AdManager.context, responseString, task);

                super.handleMessage(msg);
            }
        });

        // Listener notification happens right after queueing the report and does not wait for the
        // server's answer.
        if (AdListeners.getHandler(task.getAdType()) != null) {
            // Video tasks map READY to message 0, SHOWING to StatusCode.SHOW and FINISHED to
            // StatusCode.CLOSE; any other state, and every state of other ad types, is sent as the
            // raw state number.
            if (task.getAdType() == SdkConstants.AD_STYLE_VIDEO) {
                if (task.getAdState() == AdTask.STATE_READY) {
                    AdListeners.getHandler(task.getAdType()).sendEmptyMessage(0);

                } else if (task.getAdState() == AdTask.STATE_SHOWING) {
                    AdListeners.getHandler(task.getAdType()).sendEmptyMessage(StatusCode.SHOW);

                } else if (task.getAdState() == AdTask.STATE_FINISHED) {
                    AdListeners.getHandler(task.getAdType()).sendEmptyMessage(StatusCode.CLOSE);

                } else {
                    AdListeners.getHandler(task.getAdType()).sendEmptyMessage(task.getAdState());
                }

            } else {

                AdListeners.getHandler(task.getAdType()).sendEmptyMessage(task.getAdState());
            }

            Logger.debug("sendEmptyMessage Adstate = " + task.getAdState());
        }

    }

    /**
     * Builds an AdTask from the arguments and reports it with no response handler, so third-party
     * URLs in the reply are not requested.
     */
    public void sendEvent(Context context, String eventId, String sessionId, int adState, int type,
                          String url, String title, String desc, String image, String packName, int style, int duration, String extra) {
        Logger.debug("sendEvent");

        AdTask task = new AdTask();
        task.setEventId(eventId);
        task.setSessionId(sessionId);
        task.setAdState(adState);
        task.setAdType(type);
        task.setStyle(style);
        task.setUrl(url);
        task.setTitle(title);
        task.setDescription(desc);
        task.setImageUrl(image);
        task.setPackageName(packName);
        task.setDuration(duration);
        task.setExtra(extra);
        dispatchEvent(context, task, null);
    }

    /**
     * Like sendEvent, but passes handler so third-party URLs in the server reply are requested and
     * their responses delivered to it; the task's extra field is left unset.
     */
    public void sendEventWithHandler(Context context, String eventId, String sessionId, int adState, int type,
                                     String url, String title, String desc, String image, String packName, int style, int duration, AdResponse adResponse, Handler handler) {
        Logger.debug("sendEvent");

        AdTask task = new AdTask();
        task.setEventId(eventId);
        task.setSessionId(sessionId);
        task.setAdState(adState);
        task.setAdType(type);
        task.setStyle(style);
        task.setUrl(url);
        task.setTitle(title);
        task.setDescription(desc);
        task.setImageUrl(image);
        task.setPackageName(packName);
        task.setDuration(duration);
        dispatchEvent(context, task, handler);
    }

    /**
     * Collects device fields, the error text, its time and the SDK version; any JSONException
     * makes the result null.
     */
    private JSONObject buildErrorJson(String error, String errorTime) {
        JSONObject json = new JSONObject();
        Logger.debug("error==" + error);
        Logger.debug("errorTime==" + errorTime);
        try {
            json.put(AdConstants.brandKey, Build.BRAND);
            json.put(AdConstants.androidIdKey, DeviceInfo.getAndroidId());
            // Both IMSI slots are joined with a comma, e.g. "a,b".
            json.put(AdConstants.imsiKey, DeviceInfo.getImsi()[0] + "," + DeviceInfo.getImsi()[1]);
            json.put(AdConstants.imeiKey, DeviceInfo.getImei());
            json.put(AdConstants.errorMessagesKey, error);
            json.put(AdConstants.errorTimeKey, errorTime);
            json.put(AdConstants.sdkVersionKey, AdConstants.sdkVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Requests a third-party URL with a plain GET; success requires the response's retKey field to
     * equal "0", and a failure requeues the same task on retryPool.
     */
    private void requestThirdParty(final String apkUrl, final Handler handler) {
        requestPool.execute(new ConditionalRunnable() {

            String result;

            @Override
            public boolean shouldRun() {
                boolean run = false;
                try {
                    Logger.debug("thirdParty  onRepeat");

                    Logger.debug("adBase.apkUrl:" + apkUrl);

                    URL url = new URL(apkUrl);//url地址

                    // fetchUrl returns "" on failure, which skips parsing and rejects the task.
                    result = fetchUrl(url);

                    if (!result.isEmpty()) {
                        Logger.debug("response:" + result);
                        JSONObject json = new JSONObject(result);
                        String res = json.getString(AdConstants.retKey);
                        run = res.equals("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return run;
            }

            // Delivers the raw response with what = 0 only when result is not null.
            public void onAccepted() {
                Logger.debug("thirdParty  onSuccess");
                if (result != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            public void onRejected() {
                Logger.debug("thirdParty   onFail");
                retryPool.execute(this);
            }
        });
    }


    /**
     * Plain GET with a 5 s connect and 2 s read timeout; returns the body with each line ending in
     * "\n" for status 200 or 201, and "" for any other status or exception.
     */
    public String fetchUrl(URL url) {
        Logger.debug("thirdPartyPostServer url=" + url);

        String serverPostResult = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");

            conn.setConnectTimeout(5000);        //连接超时5S
            conn.setReadTimeout(2000);            //读取超时2S

            conn.connect();

            Logger.debug("thirdParty  ResponseCode:  " + conn.getResponseCode());

            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder recData = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    recData.append(line).append("\n");
                }
                br.close();

                conn.disconnect();
                Logger.debug("thirdPartyPostServer  string=" + recData.toString());
                // An empty body yields "", the same value as a failed request.
                serverPostResult = (!recData.toString().isEmpty()) ? recData.toString() : "";
            }
        } catch (Exception e) {
            Logger.debug("出错" + e);
            e.printStackTrace();
        }
        return serverPostResult;
    }

    /**
     * Encrypts the JSON with Cipher2, posts it, and returns the decrypted body for status 200 or
     * 201; any other status or any exception returns "".
     */
    private String postJson(URL url, String jsonString) {
        Logger.debug("getServerjson  url==" + url);

        String serverPostResult = "";

        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);//允许输入流，即允许下载
            conn.setDoOutput(true);//允许输出流，即允许上传
            conn.setRequestMethod(AdConstants.postMethod);
            conn.setUseCaches(false);//不允许使用缓存
            conn.setConnectTimeout(50000);
            conn.setReadTimeout(10000);//读取超时10S

            conn.setRequestProperty(AdConstants.contentTypeHeader, AdConstants.jsonContentType);

            conn.connect();

            // The same cipher instance decrypts the reply, so request and response use the same
            // key.
            Cipher2 cipher = new Cipher2(AdConstants.signSecret);

            String data = cipher.encrypt(jsonString);

            Logger.debug("data = " + jsonString);

            Logger.debug("s = " + data);

            // 获得URLConnection的输出流对象
            OutputStream os = conn.getOutputStream();

            // getBytes uses the platform default charset, and a null ciphertext sends an empty
            // body.
            os.write((data != null) ? data.getBytes() : new byte[0]); //写了个流,getByte方法将字符串转化为字节数组。

            os.flush();

            os.close();

            // Stores local time minus the server's Date header after each post; requestVideoAd
            // adds this offset to the local time when checking cache expiry.
            PrefsHelper.putLong(context, AdConstants.timeDifferenceKey, System.currentTimeMillis() - conn.getDate());

            Logger.debug("ResponseCode = " + conn.getResponseCode());

            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder recData = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    recData.append(line).append("\n");
                }

                br.close();

                conn.disconnect();

                // The body is decrypted including the "\n" appended after every line; an empty
                // body becomes "" without calling decrypt.
                serverPostResult = (!recData.toString().isEmpty()) ? cipher.decrypt(recData.toString()) : "";
            }
        } catch (Exception e) {
            Logger.debug("getServerjson===" + e);
            e.printStackTrace();
        }

        return serverPostResult;

    }

    /**
     * Sends a third-party tracking GET on thirdPartyPool; when it fails, the task is reported back
     * to the server once with its state prefixed by AdTask.RETRY_PREFIX.
     */
    protected void sendGetToServer(final String url, final AdTask task) {

        Logger.debug(task.getAdState() + "   第三方上报 url = " + url);

        thirdPartyPool.execute(new ConditionalRunnable() {

            @Override
            public void onAccepted() {
                Logger.debug("SendGetToServer   onSuccess ");
                super.onAccepted();
            }

            @Override
            public void onRejected() {
                Logger.debug("SendGetToServer   onFail ");
                // A state whose digits already start with the prefix has been retried before, so
                // it is not reported again; this limits each tracking failure to one retry report.
                if (String.valueOf(task.getAdState()).startsWith(String.valueOf(AdTask.RETRY_PREFIX))) {
                    Logger.error("重复失败上报, 不再上报");
                } else {
                    // The prefix digits are placed in front of the state's digits, so a state of 3
                    // becomes the prefix followed by 3; the result must still fit in an int or
                    // parseInt throws.
                    task.setAdState(Integer.parseInt("" + AdTask.RETRY_PREFIX + task.getAdState()));
                    AdManager.this.sendEvent(context,
                            task.getEventId(),
                            task.getSessionId(),
                            task.getAdState(),
                            task.getAdType(),
                            url,
                            task.getTitle(),
                            task.getDescription(),
                            task.getImageUrl(),
                            task.getPackageName(),
                            task.getStyle(),
                            task.getDuration(),
                            task.getExtra());
                }
            }

            // Success is decided by pingUrl alone; there is no response body to keep.
            @Override
            public boolean shouldRun() {
                return AdManager.pingUrl(url);
            }
        });
    }

    /**
     * Sends a GET with the device user agent and reports success for any status below 206
     * (HTTP_PARTIAL), that is 1xx and 200 to 205; an IOException returns false.
     */
    public static boolean pingUrl(String url) {
        HttpURLConnection conn;
        String newUrlString = url.replace("\"", "");

        Logger.debug("Url=====" + newUrlString);

        try {
            URL mURL = new URL(newUrlString);//url地址
            // Runs on every call and replaces the process-wide default HTTPS socket factory before
            // the connection opens.
            installTrustManager();
            conn = (HttpURLConnection) mURL.openConnection();

            conn.setRequestMethod("GET");

            conn.setRequestProperty("Charset", "UTF-8");

            conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());

            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

            conn.setConnectTimeout(50000);
            conn.setReadTimeout(10000);

            conn.connect();

            Logger.debug("getServer  ResponseCode:" + conn.getResponseCode());

            // 通过code判断是否检测成功 ,code == 200代表网络可用
            if (conn.getResponseCode() < HttpURLConnection.HTTP_PARTIAL) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();

            Logger.debug("IOException===" + e);

            return false;
        }
    }

    // Installs a trust manager that validates certificates with the platform's default trust store.
    private static void installTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA certificates.
            factory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager; the wrapper below only logs and
            // delegates each check to it.
            final X509TrustManager defaultManager = (X509TrustManager) factory.getTrustManagers()[0];

            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Log.i("skyapp", "checkClientTrusted");
                    defaultManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Log.i("skyapp", "checkServerTrusted");
                    defaultManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultManager.getAcceptedIssuers();
                }
            };

            TrustManager[] tm = {trustManager};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new SecureRandom());
            // Affects every HttpsURLConnection created afterwards in the process, not only the
            // ones opened here.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the raw decrypted server response for requests made with cache set to false.
     */
    public interface ResultCallback {
        void onResult(String result);
    }
}
