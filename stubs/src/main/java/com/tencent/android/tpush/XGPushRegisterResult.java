// Stand-in for the XG push SDK (device side, no push server here): a registration result (token, bound account).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushRegisterResult {
	private final String token;
	private final String account;

	XGPushRegisterResult(String token, String account) {
		this.token = token;
		this.account = account;
	}

	XGPushRegisterResult(Intent intent) {
		this(intent.getStringExtra("token"), intent.getStringExtra("account"));
	}

	Intent toIntent(Context context) {
		return XGPushBaseReceiver.newIntent(context, XGPushBaseReceiver.TYPE_REGISTER)
				.putExtra("token", token).putExtra("account", account);
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
	}
}
