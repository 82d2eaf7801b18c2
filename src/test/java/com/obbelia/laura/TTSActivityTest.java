/*
 * Robolectric tests of TTSActivity against shadowed TextToSpeech engines, each starting from an
 * app launched by the shared launch helper. Shadow engines never report initialisation on their
 * own. After each call that builds an engine, a test therefore fires onInit through ready, which
 * targets the newest instance. The talkToFile helper expects an empty status until the file result
 * is simulated, then readies the engine created after it.
 */
package com.obbelia.laura;

import static com.obbelia.laura.UnityScriptExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TTSActivityTest {
	private Activity activity;
	private TTSActivity tts;
	private File file;

	@Before
	public void setUp() throws Exception {
		activity = launch();
		file = new File(activity.getFilesDir(), "speech.wav");
		tts = new TTSActivity();
		tts.setContext(activity);
		// Readying here gives every test an initialised first engine; a test that checks
		// initialisation itself builds its own instance.
		ready(TextToSpeech.SUCCESS);
	}

	private ShadowTextToSpeech talkToFile(String text, int result) {
		tts.talkToFile(text, file.getPath(), 1.5f);
		assertEquals("", tts.getStatus());
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).simulateSynthesizeToFileResult(result);
		return ready(TextToSpeech.SUCCESS);
	}

	@Test
	public void launcherStartsMainActivity() {
		assertEquals(MainActivity.class, activity.getClass());
		assertTrue(activity.isResumed());
	}

	@Test
	public void setContextReadiesEnglishEngine() {
		TTSActivity fresh = new TTSActivity();
		// The constructor is expected to make the new object the one that instance returns.
		assertSame(fresh, TTSActivity.instance());
		fresh.setContext(activity);
		assertEquals(Locale.ENGLISH, ready(TextToSpeech.SUCCESS).getCurrentLanguage());
		fresh.setContext(activity);
		// A second setContext builds another engine; when that one reports ERROR, no language is
		// set on it.
		assertNull(ready(TextToSpeech.ERROR).getCurrentLanguage());
	}

	@Test
	public void talkSpeaksOnceEngineIsReady() {
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		tts.talk("Hello");
		assertTrue(shadowOf(first).isShutdown());
		// talk is expected to discard the ready engine, and nothing is spoken until its
		// replacement reports SUCCESS.
		assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		ShadowTextToSpeech engine = ready(TextToSpeech.SUCCESS);
		assertEquals("Hello", engine.getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
	}

	@Test
	public void chosenLanguageReachesSpeechElseEnglish() {
		tts.setLanguage("de");
		tts.talk("Hallo");
		assertEquals(new Locale("de"), ready(TextToSpeech.SUCCESS).getCurrentLanguage());
		assertEquals(new Locale("de"), talkToFile("Hallo", TextToSpeech.SUCCESS).getCurrentLanguage());
		tts.setLanguage("fr");
		tts.talk("Bonjour");
		// German counts as available because launch added Locale.GERMANY, so "de" yields
		// Locale("de"); no French voice was added, so "fr" falls back to English.
		assertEquals(Locale.ENGLISH, ready(TextToSpeech.SUCCESS).getCurrentLanguage());
	}

	@Test
	public void talkToFileWritesSpeechAndReportsStatus() throws Exception {
		talkToFile("Good day", TextToSpeech.SUCCESS);
		assertEquals("done", tts.getStatus());
		// Trimming makes the check ignore whitespace around the text in the file.
		assertEquals("Good day", Files.readString(file.toPath()).trim());
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		talkToFile("Good day", TextToSpeech.ERROR);
		assertTrue(shadowOf(first).isShutdown());
		// An ERROR result shuts down the engine that was current and sets the status to "error".
		assertEquals("error", tts.getStatus());
	}

	@Test
	public void providerIsDefaultEngine() {
		assertEquals(ENGINE, tts.getProvider());
	}

	@Test
	public void progressListenerHearsStartAndDone() {
		List<String> heard = new ArrayList<>();
		TTSActivity.setUtteranceProgressListener(new UtteranceProgressListener() {
			@Override public void onStart(String id) { heard.add("start " + id); }
			@Override public void onDone(String id) { heard.add("done " + id); }
			@Override public void onError(String id) { heard.add("error " + id); }
		});
		talkToFile("Hi", TextToSpeech.SUCCESS);
		// The utterance id the listener receives is the spoken text itself.
		assertEquals(List.of("start Hi", "done Hi"), heard);
	}
}
