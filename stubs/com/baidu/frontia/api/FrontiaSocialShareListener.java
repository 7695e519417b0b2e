// Stand-in for Baidu's social share service: share result callback
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

	void onSuccess();

	void onFailure(int code, String msg);

	void onCancel();
}
