/*
 * Stands in for the game host and supplies two helpers that TTSActivityTest reuses. launch
 * registers a fake default speech engine and German availability, then starts the app's launcher
 * activity. ready delivers an init status to the newest shadow engine, as a bound device engine
 * would. run walks through the calls a game script makes, in the order they need, and prints the
 * results instead of asserting them.
 */
package com.obbelia.laura;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Plays the host: Android launches the game, whose C# script then drives TTSActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {
	/**
	 * Package name of the fake engine, stored as the default synthesizer and expected back from
	 * getProvider.
	 */
	static final String ENGINE = "com.example.speech";

	/** Installs a default speech engine with German voices, then starts the app from its launcher intent. */
	@SuppressWarnings("unchecked")
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName(ENGINE, ENGINE + ".Service");
		IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		// The TTS service action plus the default category let package-manager queries for speech
		// services match this component.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, filter);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, ENGINE);
		// Only Locale.GERMANY is made available, so other languages fall back to English in
		// TTSActivityTest.
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is read from the launch intent rather than named here.
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity((Class<Activity>) launcher, intent).setup().get();
	}

	/** The newest engine reports its init status, as a device's engine does once bound. */
	static ShadowTextToSpeech ready(int status) {
		// Must be called right after the action that created an engine, or an older engine gets
		// the callback.
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(status);
		return engine;
	}

	@Test
	public void run() throws Exception {
		Activity activity = launch();
		TTSActivity tts = TTSActivity.instance();
		tts.setContext(activity);
		ready(TextToSpeech.SUCCESS);
		tts.setLanguage("de");
		tts.talk("Hallo Laura");
		ShadowTextToSpeech engine = ready(TextToSpeech.SUCCESS);
		System.out.println("spoken: " + engine.getLastSpokenText() + " in " + engine.getCurrentLanguage());
		File file = new File(activity.getFilesDir(), "speech.wav");
		tts.talkToFile("Guten Tag", file.getPath(), 1.5f);
		// Prints an empty status, since the file result has not been simulated yet.
		System.out.println("status: '" + tts.getStatus() + "'");
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
		ready(TextToSpeech.SUCCESS);
		System.out.println("status: '" + tts.getStatus() + "'; " + file + " holds: " + Files.readString(file.toPath()));
		System.out.println("provider: " + tts.getProvider());
	}
}
