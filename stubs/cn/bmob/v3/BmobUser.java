// Part of the in-process replacement of the Bmob cloud service and its Android SDK.
package cn.bmob.v3;

import java.util.Map;

import android.content.Context;
import cn.bmob.v3.listener.SaveListener;

/**
 * A user row. All users, whatever their class, live in the table "_User".
 */
public class BmobUser extends BmobObject {
	private String username;
	private String password;
	private String email;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Unlike the Bmob SDK, which signs up over the network, this stub writes the in-process store
	 * at once, so the row and current user exist before signUp returns; only the listener call is
	 * posted.
	 */
	public void signUp(Context context, final SaveListener listener) {
		Bmob.Server server = Bmob.server(context);
		final String name = username;
		boolean free = true;
		for (Map<String, Object> row : server.table("_User")) {
			free &= !name.equals(row.get("username"));
		}
		if (free) {
			insert(server);
			server.currentUser = getObjectId();
		}
		final boolean ok = free;
		Bmob.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onSuccess();
				} else {
					listener.onFailure(202, "username '" + name + "' already taken.");
				}
			}
		});
	}

	public void login(Context context, final SaveListener listener) {
		Bmob.Server server = Bmob.server(context);
		Map<String, Object> found = null;
		for (Map<String, Object> row : server.table("_User")) {
			if (username.equals(row.get("username")) && password.equals(row.get("password"))) {
				found = row;
			}
		}
		if (found != null) {
			fill(this, found);
			server.currentUser = getObjectId();
		}
		final boolean ok = found != null;
		Bmob.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onSuccess();
				} else {
					listener.onFailure(101, "username or password incorrect.");
				}
			}
		});
	}

	/** A new T built from the current user's row, or null when nobody is logged in. */
	public static <T> T getCurrentUser(Context context, Class<T> cls) {
		Bmob.Server server = Bmob.server(context);
		Map<String, Object> row = server.row("_User", server.currentUser);
		return row == null ? null : build(cls, row);
	}

	public static void logOut(Context context) {
		Bmob.server(context).currentUser = null;
	}
}
