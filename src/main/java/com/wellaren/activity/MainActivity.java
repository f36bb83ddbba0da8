package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.AccountFragment;

/** The start: shows the account screen of the app's forum module. */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(appContext.appConfig.theme.ActionBarBgColor)));
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", appContext.appConfig.forumModules.get(0).id);
			AccountFragment fragment = new AccountFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/** Builds the options menu anew, so that what follows the sign-in state is shown right. */
	public void refreshNavigation() {
		supportInvalidateOptionsMenu();
	}
}
