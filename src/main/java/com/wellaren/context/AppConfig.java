/*
 * Parses the app's settings JSON into a theme of two colour strings and a list of forum modules
 * kept in file order. MainActivity opens the first module, so the order matters.
 */
package com.wellaren.context;

import com.wellaren.data.forum.ForumModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The app's settings, as res/raw/app_config.json gives them. */
public final class AppConfig {
	public static final class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}

	public final Theme theme = new Theme();
	public final List<ForumModule> forumModules = new ArrayList<>();

	public AppConfig(JSONObject json) throws JSONException {
		JSONObject themeJson = json.getJSONObject("theme");
		theme.PrimaryBgColor = themeJson.getString("PrimaryBgColor");
		theme.ActionBarBgColor = themeJson.getString("ActionBarBgColor");
		JSONArray modules = json.getJSONArray("forumModules");
		for (int i = 0; i < modules.length(); i++) {
			JSONObject module = modules.getJSONObject(i);
			// getLong and getString throw JSONException when id or url is missing, which fails the
			// whole parse; optBoolean turns a missing peopleListDisabled into false.
			forumModules.add(new ForumModule(module.getLong("id"), module.getString("url"),
					module.optBoolean("peopleListDisabled")));
		}
	}
}
