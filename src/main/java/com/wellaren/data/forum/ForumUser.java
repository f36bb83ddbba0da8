package com.wellaren.data.forum;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user, as a forum's server gives it. */
public final class ForumUser {
	public final long userId;
	public final String userName;
	public final String avatarUrl;

	ForumUser(JSONObject json) throws JSONException {
		userId = json.getLong("userId");
		userName = json.getString("userName");
		avatarUrl = json.optString("avatarUrl", null);
	}
}
