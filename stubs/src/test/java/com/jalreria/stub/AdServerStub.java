// Stand-in for the ad server of the ad SDK com.jalreria (the real ad service can't be had here):
// MockWebServer on 127.0.0.1:18600 (the manifest's JALRERIA_SERVER). Decrypts each POST with Cipher2, answers
// init, ad, event and error requests (encrypted back, with a Date header) and serves the ads' media files.
package com.jalreria.stub;

import com.jalreria.AdConstants;
import com.jalreria.Cipher2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdServerStub {
    public static final int PORT = 18600;
    public static final String PICTURE = "/media/picture.png";
    public static final String VIDEO = "/media/video.mp4";
    public static final String BUTTON = "/media/button.png";
    public static final String LANDING = "/page/landing.html";
    public static final String APK = "/media/app.apk";

    /** The ads' action type (AdJsonParser: 0 open app, 1 download apk, 2 link, 3 link + apk). */
    public static volatile int actionType = 2;
    /** The video ads' play mode (0 plays at once, otherwise through HttpProxy). */
    public static volatile int playMode = 0;

    private static MockWebServer server;
    private static byte[] picture;
    // not guarded by the class lock, which shutdown() holds while it waits for the requests being answered
    private static final List<String[]> requests = new CopyOnWriteArrayList<>();
    private static final Set<Integer> noAd = ConcurrentHashMap.newKeySet();
    private static final Cipher2 cipher = new Cipher2(AdConstants.signSecret);

    public static synchronized void start() throws IOException {
        shutdown();
        if (picture == null) {
            picture = png(); // made before the app asks: the first image encoding is slow
        }
        requests.clear();
        noAd.clear();
        actionType = 2;
        playMode = 0;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    public static synchronized void shutdown() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    /** The server has no ad for this style from now on. */
    public static void noAdFor(int style) {
        noAd.add(style);
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    /** The decrypted JSON bodies of the POSTs received on this path (e.g. AdConstants.returnAdPath). */
    public static List<JSONObject> requests(String path) {
        List<JSONObject> list = new ArrayList<>();
        for (String[] r : requests) {
            if (r[0].equals(path)) {
                try {
                    list.add(new JSONObject(r[1]));
                } catch (Exception e) {
                    throw new AssertionError("bad request body on " + path + ": " + r[1], e);
                }
            }
        }
        return list;
    }

    private static MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        try {
            if (path.equals(PICTURE) || path.equals(BUTTON)) {
                return media(picture, "image/png");
            } else if (path.equals(VIDEO)) {
                return media(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, "video/mp4");
            } else if (path.equals(APK)) {
                return media(new byte[] {'P', 'K', 3, 4}, "application/vnd.android.package-archive");
            } else if (path.equals(LANDING)) {
                return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>ad</body></html>");
            }
            String body = cipher.decrypt(request.getBody().readUtf8());
            JSONObject json = new JSONObject(body);
            requests.add(new String[] {path, body});
            JSONObject reply = new JSONObject().put(AdConstants.statusKey, AdConstants.okStatusCode);
            if (path.equals(AdConstants.initAdPath)) {
                reply.put("result", new JSONObject().put("downloadButtonImage", url(BUTTON)));
            } else if (path.equals(AdConstants.returnAdPath)) {
                int style = json.getInt(AdConstants.KEY_AD_STYLE);
                if (!json.has(AdConstants.KEY_APP_KEY) || noAd.contains(style) || (style != AdConstants.AD_STYLE_BANNER && style != AdConstants.AD_STYLE_FULL_SCREEN && style != AdConstants.AD_STYLE_VIDEO)) {
                    reply.put(AdConstants.statusKey, "404");
                } else {
                    reply.put("result", new JSONArray().put(ad(style, json.getString(AdConstants.KEY_APP_KEY))));
                }
            } else if (path.equals(AdConstants.eventAdPath)) {
                reply.put("result", new JSONArray());
            } else if (!path.equals(AdConstants.errorMsgPath)) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)))
                    .setBody(cipher.encrypt(reply.toString()));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }


    private static JSONObject ad(int style, String appKey) throws Exception {
        JSONObject ad = new JSONObject()
                .put(AdConstants.KEY_AD_STYLE, style)
                .put(AdConstants.KEY_ADVERT_ID, appKey + "-ad-" + style)
                .put(AdConstants.KEY_ADVERT_KEY, "session-" + System.nanoTime())
                .put(AdConstants.KEY_AD_NAME, "ad " + style + " for " + appKey)
                .put(AdConstants.KEY_AD_TYPE, actionType)
                .put(AdConstants.KEY_APP_PACKAGE, "com.example.advertised")
                .put(AdConstants.KEY_APK_URL, url(APK))
                .put(AdConstants.KEY_LINK_URL, url(LANDING))
                .put(AdConstants.KEY_EXP_DATE, System.currentTimeMillis() / 1000 + 3600)
                .put(AdConstants.KEY_PLAY_MODE, playMode)
                .put(AdConstants.KEY_MATERIEL_FORMAT, style == AdConstants.AD_STYLE_VIDEO ? 2 : 1)
                .put(AdConstants.KEY_MATERIEL_CONTENT, url(style == AdConstants.AD_STYLE_VIDEO ? VIDEO : PICTURE));
        if (style == AdConstants.AD_STYLE_VIDEO) {
            ad.put(AdConstants.KEY_LANDING_PAGE, url(LANDING));
        }
        return ad;
    }

    private static MockResponse media(byte[] bytes, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, x < 16 ? 0xF75000 : 0x2060C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
