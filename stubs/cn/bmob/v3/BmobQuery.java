// Part of the in-process replacement of the Bmob cloud service and its Android SDK.
package cn.bmob.v3;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

/**
 * A query on the table of T. T is read from the listener's generic superclass.
 */
public class BmobQuery<T> {
	private int limit = 10;
	private int skip;
	private String order;
	private final Map<String, Object> equal = new HashMap<String, Object>();
	private String relatedKey;
	private BmobPointer related;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	/** "createdAt" or "-createdAt"; ties are broken by save order. */
	public void order(String order) {
		this.order = order;
	}

	public void addWhereEqualTo(String key, Object value) {
		equal.put(key, value);
	}

	public void addWhereRelatedTo(String key, BmobPointer pointer) {
		relatedKey = key;
		related = pointer;
	}

	public void findObjects(Context context, final FindListener<T> listener) {
		Class<T> cls = typeOf(listener);
		Bmob.Server server = Bmob.server(context);
		Set<String> linked = related == null ? null
				: server.links(((BmobObject) BmobObject.peek(related, "object")).getObjectId(), relatedKey);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table(BmobObject.tableOf(cls))) {
			boolean keep = linked == null || linked.contains(row.get("objectId"));
			for (Map.Entry<String, Object> e : equal.entrySet()) {
				keep &= e.getValue().equals(row.get(e.getKey()));
			}
			if (keep) {
				rows.add(row);
			}
		}
		// Only createdAt, ascending or descending, is sorted; any other key or list of keys leaves
		// rows in save order, unlike the SDK, which orders by any column.
		if ("createdAt".equals(order) || "-createdAt".equals(order)) {
			final int sign = order.startsWith("-") ? -1 : 1;
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					int c = ((String) a.get("createdAt")).compareTo((String) b.get("createdAt"));
					if (c == 0) {
						c = (Integer) a.get("#seq") - (Integer) b.get("#seq");
					}
					return sign * c;
				}
			});
		}
		final boolean offline = Bmob.offline(context);
		final List<T> result = new ArrayList<T>();
		for (int i = skip; i < rows.size() && result.size() < limit; i++) {
			result.add(BmobObject.build(cls, rows.get(i)));
		}
		Bmob.post(new Runnable() {
			@Override
			public void run() {
				if (offline) {
					listener.onError(0, "network unavailable");
				} else {
					listener.onSuccess(result);
				}
			}
		});
	}

	public void getObject(Context context, final String objectId, final GetListener<T> listener) {
		Class<T> cls = typeOf(listener);
		// No network check is made here, so getObject succeeds offline, unlike findObjects above
		// and unlike the SDK.
		Map<String, Object> row = Bmob.server(context).row(BmobObject.tableOf(cls), objectId);
		final T result = row == null ? null : BmobObject.build(cls, row);
		Bmob.post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					listener.onFailure(101, "object not found for " + objectId);
				} else {
					listener.onSuccess(result);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<T> typeOf(Object listener) {
		return (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
