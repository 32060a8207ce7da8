// Stand-in for the XG push SDK (device side, no push server here): the result callback of an operation.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
