/*
 * Reads the feature flags from a forum server's config answer, keeping each as its raw string.
 */
package com.wellaren.data.forum;

import org.json.JSONObject;

/** The config that a forum's server gives; "1" turns a feature on. */
public final class ForumConfig {
	public String signUpEnabled;
	public String memberListEnabled;
	public String messagesEnabled;
	public String conversationsEnabled;
	public String guestSearchEnabled;

	public ForumConfig(JSONObject json) {
		// A missing key stays null. ForumModule's "1".equals checks read null, and any other value
		// such as "true", as off.
		signUpEnabled = json.optString("signUpEnabled", null);
		memberListEnabled = json.optString("memberListEnabled", null);
		messagesEnabled = json.optString("messagesEnabled", null);
		conversationsEnabled = json.optString("conversationsEnabled", null);
		guestSearchEnabled = json.optString("guestSearchEnabled", null);
	}
}
