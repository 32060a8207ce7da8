// Stand-in for the channel's plugin update server (TSdkConfig.properties host, 127.0.0.1:18631):
// serves /sdkUpdate/pluginUpdate.json (pluginMd5, pluginPath) and the plugin file at pluginPath.
package com.torvidor.stub;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class PluginUpdateServer extends Dispatcher {

    public static final int PORT = 18631;
    public static final String PLUGIN_PATH = "/sdkUpdate/sdkplugin.apk";

    private final MockWebServer server = new MockWebServer();
    public volatile byte[] plugin;
    public volatile String md5;
    /** delay before the update json is answered */
    public volatile long delayMillis;

    public PluginUpdateServer(byte[] plugin, String md5) {
        this.plugin = plugin;
        this.md5 = md5;
        server.setDispatcher(this);
    }

    public void start() throws IOException {
        server.start(PORT);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("/sdkUpdate/pluginUpdate.json".equals(request.getPath())) {
            return new MockResponse().setHeadersDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setBody("{\"pluginMd5\":\"" + md5 + "\",\"pluginPath\":\"" + PLUGIN_PATH + "\"}");
        }
        if (PLUGIN_PATH.equals(request.getPath())) {
            return new MockResponse().setBody(new Buffer().write(plugin));
        }
        return new MockResponse().setResponseCode(404);
    }
}
