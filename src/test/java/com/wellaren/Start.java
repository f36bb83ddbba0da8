package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.top.country.trending.topics.on.twitter.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start, with Robolectric as the host: starts the forum stand-in on the port of the app's
 * settings, stores the credentials given as the full app's sign-in screen would, launches
 * MainActivity, prints what the screen shows once the account is loaded and writes
 * target/start.png. Run: mvn test -Dtest=Start [-Dforum.user=alice -Dforum.password=secret]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
	@Test
	public void start() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		ForumModule module = app.appConfig.forumModules.get(0);
		ForumServer server = new ForumServer(new URL(module.url).getPort());
		try {
			app.forumPreferences.setUserName(module, System.getProperty("forum.user"));
			app.forumPreferences.setPassword(module, System.getProperty("forum.password"));
			MainActivity activity = launch();
			// Draws frames for a second, as a screen would, so that the avatar arrives and fades in.
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			long end = System.currentTimeMillis() + 1000;
			idleUntil(() -> {
				screen.draw(canvas);
				return System.currentTimeMillis() > end;
			});
			System.out.println("Title: " + activity.getTitle());
			System.out.println("Account card: " + card(activity, R.id.card_account));
			System.out.println("Forum card: " + card(activity, R.id.card_forum));
			Menu menu = menu(activity);
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).isVisible())
					System.out.println("Menu: " + menu.getItem(i).getTitle());
			}
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			server.stop();
		}
	}

	/** Launches MainActivity as Android does and waits for the account load to end. */
	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitLoaded(activity);
		return activity;
	}

	static void waitLoaded(Activity activity) {
		idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	/** Runs the UI thread, as time goes by, until done; ten seconds at most. */
	static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	static Menu menu(Activity activity) {
		return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	/** The texts that a card shows: its header's title, then each row's label. */
	static String card(Activity activity, int id) {
		return texts(activity.findViewById(id)).toString();
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
