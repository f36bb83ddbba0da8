/*
 * Stand-in for the forum server that ForumManager talks to (the real one can't be had here): an
 * HTTP server on this machine with the config and users of forum-server.json beside it.
 * GET /config; POST /signin {userName, password} answers the user and a new session, or 401;
 * POST /signout {session} ends it and answers {result: whether there was one}; GET /avatar/ID.png.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
	private static final Path DIR = Paths.get("stubs/forumserver");
	private final JSONObject data;
	private final HttpServer http;
	/** Session to user name. */
	public final Map<String, String> sessions = new ConcurrentHashMap<>();

	public ForumServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("forum-server.json")), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] answer = null;
		try {
			if (path.equals("/config")) {
				answer = bytes(data.getJSONObject("config"));
			} else if (path.equals("/signin")) {
				JSONObject request = request(exchange);
				JSONArray users = data.getJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					if (user.getString("userName").equals(request.optString("userName"))
							&& user.getString("password").equals(request.optString("password"))) {
						String session = UUID.randomUUID().toString();
						sessions.put(session, user.getString("userName"));
						answer = bytes(new JSONObject().put("userId", user.getLong("userId"))
								.put("userName", user.getString("userName")).put("session", session)
								.put("avatarUrl", url() + "/avatar/" + user.getLong("userId") + ".png"));
					}
				}
			} else if (path.equals("/signout")) {
				boolean ended = sessions.remove(request(exchange).optString("session")) != null;
				answer = bytes(new JSONObject().put("result", ended));
			} else if (path.startsWith("/avatar/")) {
				answer = Files.readAllBytes(DIR.resolve("avatar.png"));
			}
		} catch (JSONException ex) {
			answer = null;
		}
		exchange.sendResponseHeaders(answer == null ? 401 : 200, answer == null ? -1 : answer.length);
		if (answer != null)
			exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
		return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static byte[] bytes(JSONObject json) {
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}
}
