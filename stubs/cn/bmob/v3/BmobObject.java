// Part of the in-process replacement of the Bmob cloud service and its Android SDK.
package cn.bmob.v3;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * A row of a cloud table. Rows are stored as copies of the non-null fields.
 */
public class BmobObject {
	private String objectId;
	private String createdAt;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * The row is stored at once and onSuccess always follows on the main thread with no network
	 * check, unlike the SDK, whose save fails without a connection.
	 */
	public void save(Context context, final SaveListener listener) {
		insert(Bmob.server(context));
		Bmob.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess();
			}
		});
	}

	public void update(Context context, final UpdateListener listener) {
		Bmob.Server server = Bmob.server(context);
		final String id = objectId;
		final Map<String, Object> row = server.row(tableOf(getClass()), id);
		if (row != null) {
			write(server, row);
		}
		if (listener == null) {
			return;
		}
		Bmob.post(new Runnable() {
			@Override
			public void run() {
				if (row == null) {
					listener.onFailure(101, "object not found for " + id);
				} else {
					listener.onSuccess();
				}
			}
		});
	}

	public void delete(Context context, final DeleteListener listener) {
		Bmob.Server server = Bmob.server(context);
		final String id = objectId;
		final Map<String, Object> row = server.row(tableOf(getClass()), id);
		server.table(tableOf(getClass())).remove(row);
		Bmob.post(new Runnable() {
			@Override
			public void run() {
				if (row == null) {
					listener.onFailure(101, "object not found for " + id);
				} else {
					listener.onSuccess();
				}
			}
		});
	}

	/** Gives this object a new objectId and createdAt and stores it. */
	void insert(Bmob.Server server) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("#seq", ++server.seq);
		// The id comes from a local counter and createdAt from this device's clock, unlike the
		// service, which assigns both itself.
		objectId = String.format("o%09d", server.seq);
		createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		write(server, row);
		server.table(tableOf(getClass())).add(row);
	}

	/** Copies the non-null fields into the row; relations become links. */
	void write(Bmob.Server server, Map<String, Object> row) {
		try {
			for (Field f : fields(getClass())) {
				Object value = f.get(this);
				if (value instanceof BmobRelation) {
					for (Object o : (List<?>) peek(value, "objects")) {
						server.links(objectId, f.getName()).add(((BmobObject) o).objectId);
					}
				} else if (value instanceof BmobObject) {
					row.put(f.getName(), new String[] { tableOf(value.getClass()), ((BmobObject) value).objectId });
				} else if (value != null) {
					row.put(f.getName(), value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets the fields of obj from the row; pointers become objects holding only an objectId. */
	static <T> T fill(T obj, Map<String, Object> row) {
		try {
			for (Field f : fields(obj.getClass())) {
				Object value = row.get(f.getName());
				if (value instanceof String[]) {
					BmobObject pointed = (BmobObject) f.getType().newInstance();
					pointed.objectId = ((String[]) value)[1];
					value = pointed;
				}
				if (value != null) {
					f.set(obj, value);
				}
			}
			return obj;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static <T> T build(Class<T> cls, Map<String, Object> row) {
		try {
			return fill(cls.newInstance(), row);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String tableOf(Class<?> cls) {
		return BmobUser.class.isAssignableFrom(cls) ? "_User" : cls.getSimpleName();
	}

	/** Reads a private field of a datatype holder (BmobRelation, BmobPointer). */
	static Object peek(Object holder, String name) {
		try {
			Field f = holder.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(holder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
