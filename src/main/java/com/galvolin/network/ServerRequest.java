package com.galvolin.network;

import com.galvolin.engine.controller.GalvolinController;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the account server: its values go by HTTP POST to the run config's server address,
 * on a thread of its own, and the reply is handed back on that thread. A reply is JSON with a
 * state: 0 is success, anything else a refusal with the server's message; no connection is -10.
 */
public abstract class ServerRequest {

	public static final int NETWORK_ERROR = -10;

	private final String action;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	protected ServerRequest(String action) {
		this.action = action;
	}

	protected final void put(String key, Object value) {
		if (value != null) {
			params.put(key, String.valueOf(value));
		}
	}

	/** Sends userId and loginToken of the saved login. */
	protected final void putSavedLogin() {
		put("userId", GalvolinController.getInstance().getUserInfoCache().getUserId());
		put("loginToken", GalvolinController.getInstance().getUserInfoCache().getLoginToken());
	}

	public void connect() {
		final String url = GalvolinController.getInstance().getRunConfig().getServerUrl() + "/" + action;
		new Thread() {
			@Override
			public void run() {
				JSONObject reply;
				try {
					reply = new JSONObject(post(url));
				} catch (IOException | JSONException e) {
					onError(NETWORK_ERROR, "网络连接失败");
					return;
				}
				int state = reply.optInt("state", NETWORK_ERROR);
				if (state != 0) {
					onError(state, reply.optString("msg"));
					return;
				}
				onReply(reply);
			}
		}.start();
	}

	private String post(String url) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** A reply with state 0. */
	protected abstract void onReply(JSONObject reply);

	/** A refusal with the server's state and message, or NETWORK_ERROR. */
	protected abstract void onError(int state, String msg);
}
