// Part of the in-process replacement of the Bmob cloud service and its Android SDK.
package cn.bmob.v3.datatype;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;

/**
 * Objects to link to a relation field of a row when that row is saved or updated.
 */
public class BmobRelation {
	private final List<BmobObject> objects = new ArrayList<BmobObject>();

	public BmobRelation() {
	}

	public void add(BmobObject object) {
		objects.add(object);
	}
}
