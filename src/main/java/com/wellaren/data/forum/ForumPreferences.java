/*
 * Stores each forum module's user name and password in the private "forum" preferences, keyed by
 * module id, so modules keep separate credentials.
 */
package com.wellaren.data.forum;

import android.content.Context;
import android.content.SharedPreferences;

/** The user name and password stored for each forum module. */
public final class ForumPreferences {
	private final SharedPreferences preferences;

	public ForumPreferences(Context context) {
		preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumModule module) {
		// For module id 1 the key is "userName.1"; an unset key gives null.
		return preferences.getString("userName." + module.id, null);
	}

	public void setUserName(ForumModule module, String userName) {
		// Storing null removes the key, so a later get returns null.
		preferences.edit().putString("userName." + module.id, userName).apply();
	}

	public String getPassword(ForumModule module) {
		return preferences.getString("password." + module.id, null);
	}

	public void setPassword(ForumModule module, String password) {
		preferences.edit().putString("password." + module.id, password).apply();
	}
}
