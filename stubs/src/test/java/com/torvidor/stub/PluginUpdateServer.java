// Stand-in for the channel's plugin update server (TSdkConfig.properties host, 127.0.0.1:18631):
// serves /sdkUpdate/pluginUpdate.json (pluginMd5 of the plugin it serves, pluginPath) and the plugin file at pluginPath.
package com.torvidor.stub;

import java.io.IOException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public class PluginUpdateServer extends Dispatcher {

    public static final int PORT = 18631;
    public static final String PLUGIN_PATH = "/sdkUpdate/sdkplugin.apk";

    private final MockWebServer server = new MockWebServer();
    public volatile byte[] plugin;
    /** when set, the bytes the plugin download gets instead (altered on the way) */
    public volatile byte[] altered;

    public PluginUpdateServer(byte[] plugin) {
        this.plugin = plugin;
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
            String md5 = ByteString.of(plugin).md5().hex();
            return new MockResponse().setBody("{\"pluginMd5\":\"" + md5 + "\",\"pluginPath\":\"" + PLUGIN_PATH + "\"}");
        }
        if (PLUGIN_PATH.equals(request.getPath())) {
            return new MockResponse().setBody(new Buffer().write(altered != null ? altered : plugin));
        }
        return new MockResponse().setResponseCode(404);
    }
}
