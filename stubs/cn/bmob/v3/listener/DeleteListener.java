// Part of the in-process replacement of the Bmob cloud service and its Android SDK.
package cn.bmob.v3.listener;

public abstract class DeleteListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
