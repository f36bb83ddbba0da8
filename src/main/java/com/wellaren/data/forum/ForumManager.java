package com.wellaren.data.forum;

import com.wellaren.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** Loads the config of the app's forums and signs in and out, over HTTP from each forum's server. */
public final class ForumManager {
	public String userName;
	public String password;
	private final List<ForumModule> modules;

	public ForumManager(List<ForumModule> modules) {
		this.modules = modules;
	}

	public ForumModule getModule(long moduleId) {
		for (ForumModule module : modules) {
			if (module.id == moduleId)
				return module;
		}
		return null;
	}

	public boolean hasCredentials() {
		return userName != null && password != null;
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void loadConfig(long moduleId) throws IOException, JSONException {
		ForumModule module = getModule(moduleId);
		JSONObject answer = call(module, "/config", null);
		if (answer != null)
			module.forumConfig = new ForumConfig(answer);
	}

	/** Signs in with the credentials held, if any; a refused sign-in leaves the user null. */
	public void signIn(long moduleId) throws IOException, JSONException {
		if (!hasCredentials())
			return;
		ForumModule module = getModule(moduleId);
		JSONObject answer = call(module, "/signin", new JSONObject().put("userName", userName).put("password", password));
		if (answer != null) {
			module.user = new ForumUser(answer);
			module.session = answer.getString("session");
		}
	}

	/** Ends the module's session on its server; true when there was one. */
	public boolean signOut(long moduleId) {
		ForumModule module = getModule(moduleId);
		try {
			JSONObject answer = call(module, "/signout", new JSONObject().put("session", module.session));
			return answer != null && answer.getBoolean("result");
		} catch (IOException | JSONException ex) {
			Logger.logException(ex);
			return false;
		} finally {
			module.session = null;
		}
	}

	/** Posts the body, or gets without one; the server's answer, or null when it refuses. */
	private static JSONObject call(ForumModule module, String path, JSONObject body) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(module.url + path).openConnection();
		try {
			if (body != null) {
				connection.setDoOutput(true);
				connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
				return new JSONObject(scanner.useDelimiter("\\A").next());
			}
		} finally {
			connection.disconnect();
		}
	}
}
