// Part of the in-process replacement of the Bmob cloud service and its Android SDK.
package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobObject;

/**
 * Points at a stored row, e.g. for BmobQuery.addWhereRelatedTo.
 */
public class BmobPointer {
	private final BmobObject object;

	public BmobPointer(BmobObject object) {
		this.object = object;
	}
}
