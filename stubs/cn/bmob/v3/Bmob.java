// Part of the in-process replacement of the Bmob cloud service and its Android SDK.
package cn.bmob.v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the SDK. Also holds the in-memory "server": one per Application.
 */
public class Bmob {
	static String appId;
	private static final Map<Context, Server> servers = new WeakHashMap<Context, Server>();

	/**
	 * Only the app id is kept and the context is ignored; the real SDK connects to the remote Bmob
	 * service, while here every call works on the in-memory Server of the caller's application.
	 */
	public static void initialize(Context context, String appId) {
		Bmob.appId = appId;
	}

	/** Tables of rows, relation links and the current user of one application. */
	static class Server {
		final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
		/** "objectId/field" -> objectIds linked to that relation field */
		final Map<String, Set<String>> links = new HashMap<String, Set<String>>();
		int seq;
		String currentUser;

		List<Map<String, Object>> table(String name) {
			if (!tables.containsKey(name)) {
				tables.put(name, new ArrayList<Map<String, Object>>());
			}
			return tables.get(name);
		}

		Map<String, Object> row(String table, String objectId) {
			for (Map<String, Object> row : table(table)) {
				if (row.get("objectId").equals(objectId)) {
					return row;
				}
			}
			return null;
		}

		Set<String> links(String objectId, String field) {
			String key = objectId + "/" + field;
			if (!links.containsKey(key)) {
				links.put(key, new LinkedHashSet<String>());
			}
			return links.get(key);
		}
	}

	static synchronized Server server(Context context) {
		Context app = context.getApplicationContext();
		Server server = servers.get(app);
		if (server == null) {
			server = new Server();
			servers.put(app, server);
		}
		return server;
	}

	/** Like a remote call, a query fails while the device has no connected network. */
	static boolean offline(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network == null || !network.isConnected();
	}

	/** Every answer is delivered later on the main thread, never synchronously. */
	static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
