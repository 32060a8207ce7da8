/*
 * Queries and invokes optional extra functions identified by integer ids.
 */
package com.torvidor.tsdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {

    public abstract boolean isFunctionSupported(int function);

    public abstract String callFunction(Activity activity, int function);

}
