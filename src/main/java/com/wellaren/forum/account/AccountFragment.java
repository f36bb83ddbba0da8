/*
 * A fragment that shows two cards for one forum module: an account card with sign-in and user
 * actions, and a forum card with forum-wide links. onCreate stores the application context, and
 * onActivityCreated reads the module id, looks up its ForumModule, hides both cards and starts
 * LoadAccountTask. That task loads the config and signs in on a background thread when needed,
 * then rebuilds both card lists from the module's state and fades out the progress bar. Each row
 * carries a string key that its click listener matches to pick an activity, passing moduleId as
 * ARG_MODULE_ID. The options menu adds a search field and a refresh item that restarts the load
 * task.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.forum.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.top.country.trending.topics.on.twitter.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class AccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Set in onCreate by casting the activity's application context; every inner class reads the
	 * forum manager, preferences and theme config through it.
	 */
	protected ApplicationContext appContext;
	/**
	 * Assigned in onCreateOptionsMenu; onQueryTextSubmit collapses it, so submitting a search
	 * relies on the menu having been built.
	 */
	protected MenuItem searchItem = null;
	private SearchView searchView;

	/**
	 * The most recently started load; onOptionsItemSelected checks its status so a refresh does
	 * not start a second load while one is running.
	 */
	private LoadAccountTask loadTask;
	/**
	 * Looked up in onActivityCreated; the load task fills in its forumConfig and user, and both
	 * card lists read them when they build their rows.
	 */
	private ForumModule account;

	/**
	 * Both card views are looked up in onActivityCreated and stay hidden until the first load has
	 * finished.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	/**
	 * Read from the fragment arguments, defaulting to 0 when absent; it is sent as ARG_MODULE_ID
	 * to every activity this fragment opens.
	 */
	protected long moduleId;

	/**
	 * Sets the progress bar to GONE once its fade-out ends, so the bar also leaves the layout
	 * instead of only fading.
	 */
	final class HideProgressListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationStart(Animation animation) {

		}
	}

	private final class LoadAccountTask extends BackgroundTask {

		/**
		 * Shows the progress bar before the work starts; any failure, such as the view not
		 * existing yet, is logged rather than thrown.
		 */
		protected void onPreExecute() {
			try {
				((ProgressBar) AccountFragment.this.getView().findViewById(R.id.progress))
						.setVisibility(ProgressBar.VISIBLE);
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}

		/**
		 * Does not inspect the Boolean from loadAccount, so the cards always show the module's
		 * current state, even after a failed sign-in.
		 */
		protected void onPostExecute(Object result) {
			// The fragment may have been detached during the load; building the cards calls
			// getString, which needs an attached fragment.
			if (!AccountFragment.this.isAdded())
				return;

			AccountCardList card = new AccountCardList(AccountFragment.this.appContext);
			card.init();
			// The first load installs a card; later loads from refresh or onActivityResult replace
			// the existing card in place.
			if (accountCard.getCard() == null) {
				accountCard.setCard(card);
			} else {
				accountCard.replaceCard(card);
			}
			accountCard.setVisibility(View.VISIBLE);

			// This local variable shadows the field, so the field is reached through
			// AccountFragment.this below.
			ForumCardList forumCard = new ForumCardList(AccountFragment.this.appContext);
			forumCard.init();
			if (AccountFragment.this.forumCard.getCard() == null) {
				AccountFragment.this.forumCard.setCard(forumCard);
			} else {
				AccountFragment.this.forumCard.replaceCard(forumCard);
			}
			AccountFragment.this.forumCard.setVisibility(View.VISIBLE);

			try {
				// getView returns null once the fragment's view is destroyed, and then the
				// fade-out is skipped.
				View view = AccountFragment.this.getView();
				if (view != null) {
					ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
					Animation animFadeOut = AnimationUtils.loadAnimation(AccountFragment.this.getActivity(), R.anim.fade_out_fast);
					animFadeOut.setAnimationListener(new HideProgressListener(progressBar));
					progressBar.startAnimation(animFadeOut);
				}

			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}

		protected void onCancelled() {

		}

		@Override
		protected Object doInBackground() {
			return loadAccount();
		}

		/**
		 * Loads the config only if the module has none, and signs in only if the module has no
		 * user. Credentials saved in preferences are handed to the manager only when it lacks
		 * them. Returns true on success; any exception is logged and false is returned.
		 */
		private Boolean loadAccount() {
			try {
				if (account.forumConfig == null)
					appContext.forumManager.loadConfig(moduleId);
				if (account.user == null) {
					if (!appContext.forumManager.hasCredentials()) {
						String username = appContext.forumPreferences.getUserName(account);
						String password = appContext.forumPreferences.getPassword(account);
						appContext.forumManager.setCredentials(username, password);
					}
					appContext.forumManager.signIn(moduleId);
				}
				return true;
			} catch (Exception ex) {
				Logger.logException(ex);
				return false;
			}

		}
	}

	/**
	 * Builds the account card's rows from the sign-in state. Signed out, it shows Sign in, plus
	 * Sign up when signUpEnabled is "1". Signed in, it shows Messages and Conversations if
	 * supported, then Profile and Sign out. For example, a signed-in module that supports only
	 * messages gets Messages, Profile, Sign out.
	 */
	public final class AccountCardList extends CardWithList {
		private List<ListObject> items;

		public AccountCardList(Context context) {
			super(context);
		}

		@Override
		protected List<ListObject> initChildren() {
			items = new ArrayList<>();
			if (!account.isSignedIn()) {
				AccountLinkItem item_signin = new AccountLinkItem(this);
				item_signin.label = getString(R.string.sign_in);
				item_signin.key = "SIGNIN";
				item_signin.iconResId = R.drawable.ic_person_grey600_18dp;
				items.add(item_signin);
			}

			// forumConfig may still be null if loading the config failed, so it is checked before
			// signUpEnabled, which is compared as the string "1".
			if (!account.isSignedIn() && account.forumConfig != null && account.forumConfig.signUpEnabled != null
					&& account.forumConfig.signUpEnabled.equals("1")) {
				AccountLinkItem item_signup = new AccountLinkItem(this);
				item_signup.label = getString(R.string.sign_up);
				item_signup.key = "SIGNUP";
				item_signup.iconResId = R.drawable.ic_person_grey600_18dp;
				items.add(item_signup);
			}

			if (account.isSignedIn() && account.supportsMessages()) {
				AccountLinkItem item_message = new AccountLinkItem(this);
				item_message.label = getString(R.string.messages);
				item_message.key = "MESSAGE";
				item_message.iconResId = R.drawable.ic_message_grey600_18dp;
				items.add(item_message);
			}

			if (account.isSignedIn() && account.supportsConversations()) {
				AccountLinkItem item_conversation = new AccountLinkItem(this);
				item_conversation.label = getString(R.string.conversations);
				item_conversation.key = "CONVERSATION";
				item_conversation.iconResId = R.drawable.ic_message_grey600_18dp;
				items.add(item_conversation);
			}

			if (account.isSignedIn()) {
				AccountLinkItem item_profile = new AccountLinkItem(this);
				item_profile.label = getString(R.string.profile);
				item_profile.key = "PROFILE";
				item_profile.iconResId = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item_profile);
			}

			if (account.isSignedIn()) {
				AccountLinkItem item_signout = new AccountLinkItem(this);
				item_signout.label = getString(R.string.sign_out);
				item_signout.key = "SIGNOUT";
				item_signout.iconResId = R.drawable.ic_person_grey600_18dp;
				items.add(item_signout);
			}

			return items;
		}

		@Override
		public View setupChildView(ListObject mCard, View view) {
			TextView row_label = (TextView) view.findViewById(R.id.row_label);
			TextView row_value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			AccountLinkItem item = (AccountLinkItem) mCard;

			row_label.setText(item.label);
			row_value.setText(item.value);
			icon.setImageResource(item.iconResId);
			// Tints each icon with RGB 60, 178, 239 at alpha 200 out of 255.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		protected CardHeader initCardHeader() {
			// Init a Header
			AccountHeaderCard ret = new AccountHeaderCard(mContext);
			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
				ret.mTitle = account.user.userName;
				ret.imageUrl = account.user.avatarUrl;
			} else {
				ret.mTitle = getString(R.string.account);
			}
			return ret;
		}

		@Override
		protected void initCard() {
			setShadow(false);
		}

		@Override
		public int getChildLayoutId() {
			// equals is case-sensitive, so only the exact value "DARK" selects the dark row
			// layout; any other value gives the light one.
			if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * Card header that loads an avatar with Fresco and colours its title to match the theme.
		 */
		public final class AccountHeaderCard extends CardHeader {
			public String imageUrl;

			public AccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view == null)
					return;

				SimpleDraweeView header_ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (header_ico != null) {
					try {
						// TextUtils.isEmpty covers both null and "", and either one loads the
						// default avatar for the current theme.
						if (TextUtils.isEmpty(imageUrl)) {
							if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
								// Passing the old controller lets Fresco reuse it when the header
								// is bound again.
								header_ico.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false)
										.setOldController(header_ico.getController()).build());
							} else {
								header_ico.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false)
										.setOldController(header_ico.getController()).build());
							}
						} else {
							header_ico.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
									.setOldController(header_ico.getController()).build());
						}
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}
				TextView header_title = (TextView) view.findViewById(R.id.card_header_title);
				if (header_title != null) {
					header_title.setText(mTitle);
					if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
						header_title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						header_title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}

		/**
		 * One row of the account card; key decides what a click does, and label, value and
		 * iconResId are read by setupChildView.
		 */
		public final class AccountLinkItem extends DefaultListObject {
			public String key;
			public String label;
			public String value;
			public int iconResId;

			public AccountLinkItem(Card parentCard) {
				super(parentCard);
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject card) {
						// Compares key against fixed strings; a key that matches none of them does
						// nothing.
						AccountLinkItem f = (AccountLinkItem) card;

						if (f.key.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (f.key.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (f.key.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (f.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (f.key.equals("PROFILE")) {
							// Checks sign-in again because the state may have changed since the
							// card was built; the profile screen receives the user name and id.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
								appContext.startActivity(intent);
							}
						} else if (f.key.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up are started through the host activity with
							// request codes 3 and 7, so their results go to the activity's
							// onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						} else if (f.key.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (f.key.equals("SIGNOUT")) {
							// Asks for confirmation first. On yes, it clears the module's user and
							// stored credentials at once, runs the server sign-out in the
							// background, and has MainActivity refresh its navigation; the cast
							// assumes the host is MainActivity.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											account.user = null;
											appContext.forumPreferences.setUserName(account, null);
											appContext.forumPreferences.setPassword(account, null);
											new SignOutTask().execute();
											((MainActivity) getActivity()).refreshNavigation();
										}
									}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}
	}

	/**
	 * Signs out of the module on a background thread, then clears the user name and password held
	 * by the manager.
	 */
	private final class SignOutTask extends BackgroundTask {
		private boolean cleared;

		/**
		 * Only queries whether the fragment is attached; the UI is not changed after sign-out.
		 */
		protected void onPostExecute(Object result) {
			try {
				AccountFragment.this.isAdded();
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}

		protected void onPreExecute() {
		}

		protected void onCancelled() {

		}

		@Override
		protected Object doInBackground() {
			// The manager's stored credentials are cleared after this call whatever result it
			// returns.
			cleared = appContext.forumManager.signOut(moduleId);
			appContext.forumManager.userName = null;
			appContext.forumManager.password = null;
			return null;
		}
	}

	/**
	 * Builds the forum card. Statistics is always listed. People comes first when the config is
	 * loaded, the people list is not disabled, and either memberListEnabled is "1" or the user is
	 * signed in. For example, a signed-out user with memberListEnabled "0" sees only Statistics.
	 */
	public final class ForumCardList extends CardWithList {
		private List<ListObject> items;

		public ForumCardList(Context context) {
			super(context);
		}

		@Override
		protected List<ListObject> initChildren() {
			items = new ArrayList<>();
			boolean isPeopleEnabled = false;
			if (account.forumConfig != null && !account.isPeopleListDisabled()) {
				if ((account.forumConfig.memberListEnabled != null && account.forumConfig.memberListEnabled.equals("1"))
						|| account.isSignedIn()) {
					isPeopleEnabled = true;
				}
			}
			if (isPeopleEnabled) {
				ForumLinkItem item_people = new ForumLinkItem(this);
				item_people.label = getString(R.string.people);
				item_people.key = "PEOPLE";
				item_people.iconResId = R.drawable.ic_group_grey600_48dp;
				items.add(item_people);
			}
			ForumLinkItem item_statistics = new ForumLinkItem(this);
			item_statistics.label = getString(R.string.statistics);
			item_statistics.key = "STATISTICS";
			item_statistics.iconResId = R.drawable.ic_view_list_grey600_18dp;
			items.add(item_statistics);
			return items;
		}

		@Override
		public View setupChildView(ListObject mCard, View view) {
			TextView row_label = (TextView) view.findViewById(R.id.row_label);
			TextView row_value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			ForumLinkItem item = (ForumLinkItem) mCard;

			row_label.setText(item.label);
			row_value.setText(item.value);
			icon.setImageResource(item.iconResId);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		protected CardHeader initCardHeader() {
			// Init a Header
			ForumHeaderCard ret = new ForumHeaderCard(mContext);
			ret.mTitle = getString(R.string.forum);
			return ret;
		}

		@Override
		protected void initCard() {
			setShadow(false);
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class ForumHeaderCard extends CardHeader {
			public String imageUrl;

			public ForumHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view == null)
					return;

				SimpleDraweeView header_ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (header_ico != null) {
					// Without a URL the icon is set to GONE, so the title takes its space.
					if (TextUtils.isEmpty(imageUrl)) {
						header_ico.setVisibility(View.GONE);
					} else {
						try {
							header_ico.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
									.setOldController(header_ico.getController()).build());
						} catch (Exception ex) {
							Logger.logException(ex);
						}
					}
				}
				TextView header_title = (TextView) view.findViewById(R.id.card_header_title);
				if (header_title != null) {
					header_title.setText(mTitle);
					if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
						header_title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						header_title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}

		/**
		 * One row of the forum card; key is matched in the click listener just as in
		 * AccountLinkItem.
		 */
		public final class ForumLinkItem extends DefaultListObject {
			public String key;
			public String label;
			public String value;
			public int iconResId;

			public ForumLinkItem(Card parentCard) {
				super(parentCard);
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject card) {
						ForumLinkItem f = (ForumLinkItem) card;

						// Only STATISTICS and PEOPLE are handled; any other key is ignored.
						if (f.key.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (f.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}

					}
				});
			}
		}
	}

	/**
	 * Returning false leaves SearchView's default close behaviour in place.
	 */
	@Override
	public boolean onClose() {
		return false;
	}

	/**
	 * Opens the search screen with the query and module id, then collapses the search item.
	 * Returning true tells SearchView the submit was handled, so it does not run its own default
	 * action.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false means nothing is done per keystroke.
		return false;
	}

	/**
	 * The options menu is enabled here, and appContext is set before onCreateView, which reads the
	 * theme from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		this.appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is picked by the same case-sensitive "DARK" check; it is inflated with a null
		// parent, so the container's layout params are not applied.
		if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getArguments must be non-null here; a missing ARG_MODULE_ID gives 0.
		this.moduleId = getArguments().getLong("ARG_MODULE_ID", 0);
		account = appContext.forumManager.getModule(moduleId);

		// The cards are found through the activity's view tree, not the fragment's own view.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// Starts the first load, which shows both cards when it finishes.
		loadTask = new LoadAccountTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try {
			MenuItem item_refresh = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Search is hidden when the module allows neither guest search nor a signed-in user,
			// or when the host is not MainActivity; in that case the icons below are also left
			// unset.
			if ((!account.supportsGuestSearch() && !account.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);

				searchView = (SearchView) searchItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// Links the SearchView to this activity's searchable configuration when the
					// system search service is available.
					final SearchManager systemService = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (systemService != null) {
						searchView.setSearchableInfo(systemService.getSearchableInfo(getActivity().getComponentName()));
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					Logger.logException(ex);
				}
				// The icons are picked against the action bar background: white icons when
				// ColorUtils reports white as the contrasting colour, black ones otherwise.
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.appConfig.theme.ActionBarBgColor)) == Color.WHITE) {
					item_refresh.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					item_refresh.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only when no task exists or the last one has finished; a load
			// still running is left alone.
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
			break;
		}
		// Every item, refresh included, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload of both cards.
		if (requestCode == 111) {
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}
}
