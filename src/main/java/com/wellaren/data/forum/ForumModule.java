package com.wellaren.data.forum;

/** A forum of the app: its settings, and the config and user that its server gave. */
public final class ForumModule {
	public final long id;
	public String url;
	public boolean peopleListDisabled;
	public ForumConfig forumConfig;
	public ForumUser user;
	/** The server's session of the signed-in user, kept to sign out. */
	String session;

	public ForumModule(long id, String url, boolean peopleListDisabled) {
		this.id = id;
		this.url = url;
		this.peopleListDisabled = peopleListDisabled;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean supportsMessages() {
		return forumConfig != null && "1".equals(forumConfig.messagesEnabled);
	}

	public boolean supportsConversations() {
		return forumConfig != null && "1".equals(forumConfig.conversationsEnabled);
	}

	public boolean supportsGuestSearch() {
		return forumConfig != null && "1".equals(forumConfig.guestSearchEnabled);
	}

	public boolean isPeopleListDisabled() {
		return peopleListDisabled;
	}
}
