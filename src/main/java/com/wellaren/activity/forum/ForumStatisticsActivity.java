package com.wellaren.activity.forum;

import android.app.Activity;

/** A screen of the full app that the account screen starts; it is not part of this module. */
public class ForumStatisticsActivity extends Activity {
}
