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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
	private static final Path DIR = Paths.get("stubs/forumserver");
	private final JSONObject data;
	private final HttpServer http;
	public final Set<String> sessions = ConcurrentHashMap.newKeySet();

	public ForumServer(int port) throws IOException, JSONException {
		data = new JSONObject(Files.readString(DIR.resolve("forum-server.json")));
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
		String answer = null;
		try {
			JSONObject request = path.startsWith("/sign") ? new JSONObject(new String(exchange.getRequestBody().readAllBytes())) : null;
			if (path.equals("/config")) {
				answer = data.getJSONObject("config").toString();
			} else if (path.equals("/signin")) {
				JSONArray users = data.getJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					if (user.getString("userName").equals(request.optString("userName"))
							&& user.getString("password").equals(request.optString("password"))) {
						String session = UUID.randomUUID().toString();
						sessions.add(session);
						user = new JSONObject(user.toString()).put("session", session).put("password", null);
						answer = user.put("avatarUrl", url() + "/avatar/" + user.getLong("userId") + ".png").toString();
					}
				}
			} else if (path.equals("/signout")) {
				answer = new JSONObject().put("result", sessions.remove(request.optString("session"))).toString();
			}
		} catch (JSONException ex) {
			answer = null;
		}
		byte[] body = path.startsWith("/avatar/") ? Files.readAllBytes(DIR.resolve("avatar.png"))
				: answer == null ? new byte[0] : answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(body.length == 0 ? 401 : 200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
