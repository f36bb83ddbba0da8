/*
 * Drives the account screen end to end under Robolectric against a local forum HTTP server,
 * started fresh for each test. setUp points module 1 at that server, so every config, sign-in and
 * sign-out call goes there. Tests store credentials before launch() to start signed in, then
 * compare the cards' texts, the menu and the started intents.
 */
package com.wellaren;

import static com.wellaren.Start.launch;
import static com.wellaren.Start.menu;
import static com.wellaren.Start.card;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.top.country.trending.topics.on.twitter.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumConfig;
import com.wellaren.data.forum.ForumModule;

import forumserver.ForumServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
	/**
	 * The account card's texts in order: the header title, then each row's label; signed in, the
	 * header is the user's name.
	 */
	private static final String SIGNED_OUT = "[Account, Sign in, Sign up]";
	private static final String SIGNED_IN = "[alice, Messages, Conversations, Profile, Sign out]";
	private ForumServer server;
	private ApplicationContext app;
	private ForumModule module;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which url() then reports.
		server = new ForumServer(0);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		module = app.forumManager.getModule(1);
		// This module object is shared by the manager and appConfig, so the whole app now calls
		// this server.
		module.url = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void store(String userName, String password) {
		app.forumPreferences.setUserName(module, userName);
		app.forumPreferences.setPassword(module, password);
	}

	/**
	 * Looks through the account card, then the forum card, for the first row whose label matches
	 * and clicks it. When no row matches, the test fails with the label as its message.
	 */
	private static void tap(Activity activity, String label) {
		for (int cardId : new int[] { R.id.card_account, R.id.card_forum }) {
			ViewGroup card = activity.findViewById(cardId);
			for (int i = 0; i < card.getChildCount(); i++) {
				TextView row = card.getChildAt(i).findViewById(R.id.row_label);
				if (row != null && row.getText().toString().equals(label)) {
					card.getChildAt(i).performClick();
					return;
				}
			}
		}
		fail(label);
	}

	private static void refresh(Activity activity) {
		// After the click the screen shows its progress view again; waitLoaded returns once it is
		// gone.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		Start.waitLoaded(activity);
	}

	private static int iconColor(MenuItem item) {
		// Reads the pixel at (12, 12) of the icon's bitmap as the icon's colour.
		return ((BitmapDrawable) item.getIcon()).getBitmap().getPixel(12, 12);
	}

	@Test
	public void opensSignedOutWithTheServersConfig() {
		MainActivity activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		assertEquals(SIGNED_OUT, card(activity, R.id.card_account));
		assertEquals("[Forum, Statistics]", card(activity, R.id.card_forum));
		assertEquals(0xFF212121, ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor());
		assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void signsInWithStoredCredentials() {
		store("alice", "secret");
		MainActivity activity = launch();
		assertEquals(SIGNED_IN, card(activity, R.id.card_account));
		assertEquals("[Forum, People, Statistics]", card(activity, R.id.card_forum));
		// The single sign-in at launch made exactly one session on the server.
		assertEquals(1, server.sessions.size());
	}

	@Test
	public void credentialsHeldByTheManagerComeFirstAndAWrongPasswordStaysSignedOut() {
		store("alice", "secret");
		// The manager's held pair is used instead of the stored one, so the server refuses it with
		// 401 and creates no session.
		app.forumManager.setCredentials("alice", "wrong");
		assertEquals(SIGNED_OUT, card(launch(), R.id.card_account));
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void signUpNeedsExactlyOneAndPeopleFollowsTheSettings() throws Exception {
		// "true" is not "1", so Sign up stays hidden, while a member list of "1" shows People even
		// when signed out.
		module.forumConfig = new ForumConfig(new JSONObject("{signUpEnabled: 'true', memberListEnabled: '1'}"));
		MainActivity activity = launch();
		assertEquals("[Account, Sign in]", card(activity, R.id.card_account));
		assertEquals("[Forum, People, Statistics]", card(activity, R.id.card_forum));
		module.peopleListDisabled = true;
		// People disappears after the refresh, so each load reads the module's setting again.
		refresh(activity);
		assertEquals("[Forum, Statistics]", card(activity, R.id.card_forum));
	}

	@Test
	public void anUnreachableServerStillShowsBothCards() {
		// With the server down, neither config nor sign-in arrives, so the account card offers
		// only Sign in.
		server.stop();
		store("alice", "secret");
		MainActivity activity = launch();
		assertEquals("[Account, Sign in]", card(activity, R.id.card_account));
		assertEquals("[Forum, Statistics]", card(activity, R.id.card_forum));
	}

	@Test
	public void theDarkThemeUsesItsLayouts() {
		app.appConfig.theme.PrimaryBgColor = "DARK";
		MainActivity activity = launch();
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.row_label)).getCurrentTextColor());
	}

	@Test
	public void rowsOpenTheirScreens() {
		MainActivity activity = launch();
		tap(activity, "Sign up");
		assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		tap(activity, "Sign in");
		assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		store("alice", "secret");
		activity = launch();
		String[][] rows = { { "Messages", "ForumMessageActivity" }, { "Conversations", "ForumConversationActivity" },
				{ "People", "ForumPeopleActivity" }, { "Statistics", "ForumStatisticsActivity" },
				{ "Profile", "ForumProfileActivity" } };
		Intent intent = null;
		for (String[] row : rows) {
			tap(activity, row[0]);
			intent = shadowOf(app).getNextStartedActivity();
			assertEquals("com.wellaren.activity.forum." + row[1], intent.getComponent().getClassName());
			assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		}
		assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
		assertEquals(7, intent.getLongExtra("ARG_USER_ID", 0));
	}

	@Test
	public void signOutAsksThenEndsTheSessionForGood() {
		store("alice", "secret");
		MainActivity activity = launch();
		tap(activity, "Sign out");
		// Cancelling the confirmation keeps the user signed in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(module.isSignedIn());

		tap(activity, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Sign-out finishes in the background, so the test waits until the server has dropped the
		// session and the manager's user name is cleared.
		Start.idleUntil(() -> server.sessions.isEmpty() && app.forumManager.userName == null);
		assertTrue(server.sessions.isEmpty());
		assertNull(app.forumManager.password);
		assertNull(app.forumPreferences.getUserName(module));
		assertNull(app.forumPreferences.getPassword(module));
		assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());
		refresh(activity);
		assertEquals(SIGNED_OUT, card(activity, R.id.card_account));
	}

	@Test
	public void theMenuRefreshesOnceAtATimeAndSearches() {
		store("alice", "secret");
		MainActivity activity = launch();
		// With the user cleared, two refresh clicks, the second while the first load may still
		// run, lead to one more sign-in: two sessions in all, counting the one from launch.
		module.user = null;
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		refresh(activity);
		assertEquals(2, server.sessions.size());

		// As the full app does once signed in: the menu is built anew for the signed-in user.
		activity.refreshNavigation();
		// Rebuilding the menu is posted to the UI thread, so the test waits for search to show.
		Start.idleUntil(() -> menu(activity).findItem(R.id.menu_search).isVisible());
		MenuItem search = menu(activity).findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		// Icons take the contrast colour of the action bar.
		assertEquals(Color.WHITE, iconColor(search));
		assertEquals(Color.WHITE, iconColor(menu(activity).findItem(R.id.menu_refresh)));
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("cats", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("cats", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertFalse(search.isActionViewExpanded());

		// Brightness of this colour: (299·255 + 587·235 + 114·59) / 1000 = 220, at least 128, so
		// ColorUtils picks black.
		app.appConfig.theme.ActionBarBgColor = "#FFEB3B";
		activity.refreshNavigation();
		Start.idleUntil(() -> iconColor(menu(activity).findItem(R.id.menu_search)) == Color.BLACK);
		assertEquals(Color.BLACK, iconColor(menu(activity).findItem(R.id.menu_refresh)));
	}

	@Test
	public void aResultForRequest111Reloads() {
		MainActivity activity = launch();
		store("alice", "secret");
		Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
		// Credentials are stored after launch, so only a reload signs in. A result for request 5
		// leaves the card signed out; a result for 111 reloads it signed in.
		for (int requestCode : new int[] { 5, 111 }) {
			Intent request = new Intent(activity, MainActivity.class);
			fragment.startActivityForResult(request, requestCode);
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
			Start.waitLoaded(activity);
			assertEquals(requestCode == 111 ? SIGNED_IN : SIGNED_OUT, card(activity, R.id.card_account));
		}
	}
}
