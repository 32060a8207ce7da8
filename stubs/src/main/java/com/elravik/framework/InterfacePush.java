// Stand-in for the host plug-in framework (a host program): the push interface the framework calls on a push plug-in.
package com.elravik.framework;

import java.util.ArrayList;

public interface InterfacePush {
	void startPush();

	void closePush();

	void setAlias(String alias);

	void delAlias(String alias);

	void setTags(ArrayList<String> tags);

	void delTags(ArrayList<String> tags);

	void setDebugMode(boolean bDebug);

	String getSDKVersion();

	String getPluginVersion();
}
