package com.jalreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalreria.stub.AdServerStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AdCoreTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        AdServerStub.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AdServerStub.shutdown();
    }

    private void initGranted(String key, String channel) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Initialize.getSingeCase(activity).init(key, channel);
    }

    private static List<JSONObject> requests(String path) {
        return AdServerStub.requests(path);
    }

    // init without the phone permission asks for it and re-checks after 5 s; an empty key keeps the manifest's
    @Test
    public void initAfterPermissionRecheckSendsDeviceInfo() throws Exception {
        Initialize.getSingeCase(activity).init("", "qudao");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(300);
        assertTrue(requests(AdConstants.initAdPath).isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdTestSupport.await(() -> SdkManager.getConfig() != null);

        JSONObject init = requests(AdConstants.initAdPath).get(0);
        assertEquals("0", init.getString(SdkConstants.KEY_AD_STYLE));
        assertEquals("gamewngy-key", init.getString(SdkConstants.KEY_APP_KEY));
        assertEquals("qudao", init.getString(SdkConstants.KEY_CHANNEL));
        assertEquals("com.zenderen.gamewngy", init.getString(SdkConstants.KEY_APP_PACKAGE));
        assertTrue(init.getInt(SdkConstants.KEY_SCREEN_WIDTH) > 0);
        assertEquals(SdkConstants.SDK_VERSION, init.getString(SdkConstants.KEY_SDK_VERSION));
        assertTrue(init.has(SdkConstants.KEY_MODEL) && init.has(SdkConstants.KEY_NETWORK_TYPE));
        assertEquals(AdServerStub.url(AdServerStub.BUTTON), SdkManager.getConfig().downloadButtonImage);
    }

    // from the Context overload (no activity to ask) init waits for the permission; the subscriber id
    // may still be refused (newer Android): init goes on without it
    @Test
    public void initFromApplicationContextWithoutSubscriberId() throws Exception {
        Initialize.getSingeCase((Context) app).init("", "qudao");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(false);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            AdTestSupport.await(() -> SdkManager.getConfig() != null);
        } finally {
            phone.setReadPhoneStatePermission(true);
        }
        assertEquals("null,null", requests(AdConstants.initAdPath).get(0).getString(SdkConstants.KEY_IMSI));
    }

    // init() stores the default key and channel and starts at once
    @Test
    public void initWithDefaultsSendsThem() throws Exception {
        Initialize.getSingeCase(activity).init();
        AdTestSupport.await(() -> SdkManager.getConfig() != null);
        JSONObject init = requests(AdConstants.initAdPath).get(0);
        assertEquals("YOUR_APP_KEY", init.getString(SdkConstants.KEY_APP_KEY));
        assertEquals("cdnbuild", init.getString(SdkConstants.KEY_CHANNEL));
    }

    // full-screen fetch with the key given to init: arg1 = 1 and the ad is cached; no ad: arg1 = -1
    @Test
    public void fetchFullScreenAd() throws Exception {
        AdServerStub.actionType = 1; // an app ad: its action type differs from its style
        initGranted("game-key", "");
        AdTestSupport.Recorder handler = new AdTestSupport.Recorder();

        Initialize.fetchAd(SdkConstants.AD_STYLE_FULL_SCREEN, handler);
        assertEquals(1, handler.await(1).arg1);
        JSONObject ad = requests(AdConstants.returnAdPath).get(0);
        assertEquals("2", ad.getString(SdkConstants.KEY_AD_STYLE));
        assertEquals("game-key", ad.getString(SdkConstants.KEY_APP_KEY));
        assertEquals("official", ad.getString(SdkConstants.KEY_CHANNEL));
        assertTrue(PrefsHelper.getString(app, AdConstants.cacheAdDataKey + 2).contains("game-key-ad-2"));

        AdServerStub.noAdFor(SdkConstants.AD_STYLE_FULL_SCREEN);
        Initialize.fetchAd(SdkConstants.AD_STYLE_FULL_SCREEN, handler);
        assertEquals(-1, handler.await(2).arg1);
    }

    // video fetch caches the video file, then arg1 = 1; a second fetch answers from the cache
    @Test
    public void fetchVideoAdCachesTheVideo() throws Exception {
        initGranted("game-key", "");
        AdTestSupport.Recorder handler = new AdTestSupport.Recorder();

        Initialize.fetchAd(SdkConstants.AD_STYLE_VIDEO, handler);
        assertEquals(1, handler.await(1).arg1);
        File video = new File(PrefsHelper.getString(app, AdServerStub.url(AdServerStub.VIDEO)));
        assertTrue(video.isFile() && video.length() > 0);
        assertTrue(PrefsHelper.getBoolean(app, AdConstants.isDownloadKey));

        Initialize.fetchAd(SdkConstants.AD_STYLE_VIDEO, handler);
        assertEquals(1, handler.await(2).arg1);
        assertEquals(1, requests(AdConstants.returnAdPath).size());
    }

    // a video event in state 0 or 1 is reported with that state, and once more as 88888
    @Test
    public void videoEventInStateOneAlsoReports88888() throws Exception {
        initGranted("game-key", "");
        AdManager.getInstance(app).sendEvent(app, "ad-5", "session", 1, 5, null, "", "", "", "", 5, 0, "");
        AdTestSupport.await(() -> requests(AdConstants.eventAdPath).size() >= 2);
        Thread.sleep(300);
        List<String> states = new ArrayList<>();
        for (JSONObject event : requests(AdConstants.eventAdPath)) {
            states.add(event.getString("adState"));
        }
        assertEquals(List.of("1", "88888"), states.stream().sorted().collect(Collectors.toList()));
    }

    // the channel written in the APK signing block reaches the server; malformed or no block: ""
    @Test
    public void channelFromApkSigningBlock() throws Exception {
        assertEquals("", ChannelUtils.getChannel(app));

        File bad = apk("bad.apk", "x", true);
        assertNull(FileBuffers.readBytes(bad, ChannelUtils.CHANNEL_BLOCK_ID));
        try (RandomAccessFile raf = new RandomAccessFile(bad, "r")) {
            ChunkParser.parseChunks(ChunkParser.findSigningBlock(raf.getChannel()).getFirst());
            throw new AssertionError("malformed block parsed");
        } catch (ChunkParseException expected) {
        }
        File zipOnly = new File(app.getCacheDir(), "plain.zip");
        Files.write(zipOnly.toPath(), zip());
        assertNull(FileBuffers.readBytes(zipOnly, ChannelUtils.CHANNEL_BLOCK_ID));

        app.getApplicationInfo().sourceDir = apk("good.apk", "渠道-huawei", false).getPath();
        initGranted("game-key", "");
        AdTestSupport.await(() -> !requests(AdConstants.initAdPath).isEmpty());
        assertEquals("渠道-huawei", requests(AdConstants.initAdPath).get(0).getString(SdkConstants.KEY_WALLE_CHANNEL));
    }

    // pending error logs are uploaded after init and then deleted; a finished app download opens the
    // installer until exit() removes the receiver;
    // setDebuggable switches the debug log
    @Test
    public void errorLogsUploadExitAndDebuggable() throws Exception {
        File log = new File(app.getFilesDir(), ".qiji/error/1700000000000.log");
        assertTrue(log.getParentFile().mkdirs());
        Files.write(log.toPath(), "java.lang.IllegalStateException: boom".getBytes("UTF-8"));

        initGranted("game-key", "");
        AdTestSupport.await(() -> !log.exists());
        JSONObject error = requests(AdConstants.errorMsgPath).get(0);
        assertEquals("java.lang.IllegalStateException: boom", error.getString(AdConstants.errorMessagesKey));
        assertEquals("1700000000000", error.getString(AdConstants.errorTimeKey));

        DownloadInfo appAd = new DownloadInfo();
        appAd.setDownloadUrl(AdServerStub.url(AdServerStub.APK));
        AppDownloader.startDownloadApp(activity, appAd);
        Intent installer = completeDownload();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(AppDownloader.APK_MIME_TYPE, installer.getType());
        assertTrue(installer.getData().toString().endsWith("app.apk"));

        Initialize.exit();
        assertNull(completeDownload());

        Initialize.setDebuggable(true);
        Logger.debug("debug line on");
        Initialize.setDebuggable(false);
        Logger.debug("debug line off");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            if (item.type == Log.DEBUG) {
                logged.append(item.msg).append('\n');
            }
        }
        assertTrue(logged.toString().contains("debug line on"));
        assertFalse(logged.toString().contains("debug line off"));
    }

    /** The download manager finishes the first download; returns the activity started on its broadcast. */
    private Intent completeDownload() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor downloads = manager.query(new DownloadManager.Query());
        assertTrue(downloads.moveToFirst());
        long id = downloads.getLong(downloads.getColumnIndex(DownloadManager.COLUMN_ID));
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {'d', 'e', 'x', '\n'});
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A zip with an APK signing block holding the channel (or a pair whose length runs past the block). */
    private File apk(String name, String channel, boolean malformed) throws Exception {
        byte[] zip = zip();
        ByteBuffer eocd = ByteBuffer.wrap(zip, zip.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(16);
        byte[] value = channel.getBytes("UTF-8");
        int size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(malformed ? 999 : 4 + value.length).putInt(ChannelUtils.CHANNEL_BLOCK_ID)
                .put(value).putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));
        eocd.putInt(16, cdOffset + block.capacity());
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(zip, 0, cdOffset);
            out.write(block.array());
            out.write(zip, cdOffset, zip.length - cdOffset);
        }
        return file;
    }
}
