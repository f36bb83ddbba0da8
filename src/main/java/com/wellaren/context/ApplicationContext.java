/*
 * Builds the app-wide state once at start-up. It sets up Fresco, reads the raw settings into
 * appConfig, then creates the forum manager and the credential store. Screens reach these fields
 * by casting getApplicationContext().
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.top.country.trending.topics.on.twitter.R;
import com.wellaren.data.forum.ForumManager;
import com.wellaren.data.forum.ForumPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

public class ApplicationContext extends Application {
	public AppConfig appConfig;
	public ForumManager forumManager;
	public ForumPreferences forumPreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fresco's native memory and transcoder need native libraries that only an APK brings.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
		try (Scanner scanner = new Scanner(getResources().openRawResource(R.raw.app_config), "UTF-8")) {
			// The \\A delimiter matches only at the start of input, so next() returns the whole
			// resource as one token.
			appConfig = new AppConfig(new JSONObject(scanner.useDelimiter("\\A").next()));
		} catch (JSONException ex) {
			// A broken settings file stops start-up at once rather than leaving appConfig null for
			// screens.
			throw new IllegalStateException("res/raw/app_config.json", ex);
		}
		// The manager keeps this very list, so later changes to a module, such as its url, are
		// seen by both.
		forumManager = new ForumManager(appConfig.forumModules);
		forumPreferences = new ForumPreferences(this);
	}
}
