/*
 * Wraps Android text-to-speech behind one shared instance. setContext must run first: it stores
 * the context and builds the first engine. setLanguage picks the locale that later requests use.
 * talk and talkToFile each shut the current engine down and build a new one, and the new engine's
 * init callback applies the locale and then speaks aloud or writes audio to a file. Progress of
 * file synthesis is kept in a status string that callers poll through getStatus, and it is also
 * passed on to a static listener.
 */
package com.obbelia.laura;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class TTSActivity {
	private TextToSpeech textToSpeech;
	private boolean enabled;
	private Context context;
	/**
	 * Default locale. setLanguage replaces it, falling back to "en" when a language is
	 * unavailable.
	 */
	private Locale language = new Locale ("en");
	
	/**
	 * Each constructor call overwrites this, so instance() returns the most recently built object.
	 */
	private static TTSActivity instance;
	static UtteranceProgressListener utteranceProgressListener;
	private boolean mProcessed;
	/**
	 * Empty until file synthesis reports "started", "done" or "error". talkToFile clears it at the
	 * start of each request.
	 */
	private String TTSstatus="";
	
	/**
	 * Stored statically; the progress listener that talkToFile installs passes its callbacks on.
	 */
	static void setUtteranceProgressListener( UtteranceProgressListener utteranceProgressListenerUnity ) {
		utteranceProgressListener = utteranceProgressListenerUnity;
	}
	
	public String getStatus()
	{
		Log.i("Laura TTS info", "status");		
			
		return TTSstatus;
	}
	
	public String getProvider()
	{
		// Needs setContext to have run first, since the engine is created there.
		return textToSpeech.getDefaultEngine();
	}
	
	public void setContext(Context contextIn)
	{
		context=contextIn;
		
		textToSpeech = new TextToSpeech( contextIn ,
			    new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {

				        if(status != TextToSpeech.ERROR) {
				        	textToSpeech.setLanguage( Locale.ENGLISH);
				        }				
					}
			});		
	}
	
	public TTSActivity(){		
		instance = this;
	}
	
	public static TTSActivity instance(){
		if ( null == instance )
			instance = new TTSActivity();
		return instance;
	}

	//define voice language
	public void setLanguage(String newLanguage){
		// Before setContext there is no engine, so the call does nothing and language keeps its
		// old value.
		if (textToSpeech != null)
		{
			int readableLanguage = textToSpeech.isLanguageAvailable(new Locale (newLanguage));
			// Only the exact LANG_AVAILABLE result is accepted. Other results, such as
			// LANG_COUNTRY_AVAILABLE or LANG_NOT_SUPPORTED, reset the language to English.
			if ( TextToSpeech.LANG_AVAILABLE == readableLanguage )
			{
				language = new Locale (newLanguage);
			}
			else
			{
				language = new Locale ("en");
			}
		}
	}

	//speak text and write to file. SDK version below 18 varies 
	public void talkToFile( String thisComment, String filenameOutput, final float ttsSpeed)
	{
		TTSstatus="";
		Log.i("Laura TTS info", "writing to file: " + filenameOutput);
		
		// The old engine is replaced, and all work below runs later in onInit, so this method
		// returns before synthesis even starts.
		textToSpeech.shutdown();
		textToSpeech = new TextToSpeech( context ,
			    new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						
				        if(status != TextToSpeech.ERROR) {

				        	// Below API 18 only completion is reported. The status goes from ""
				        	// straight to "done", with no "started" and no forwarding to the
				        	// static listener.
				        	if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ){
						        textToSpeech.setOnUtteranceCompletedListener( new TextToSpeech.OnUtteranceCompletedListener(){

							         @Override
							         public void onUtteranceCompleted(String utteranceId )
							         {
								        Log.i("Laura TTS","completeListener: " +  utteranceId);
								        TTSstatus="done";
							         }});				        		
				        	} else {				        		
				        		 textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				        			 							        		
				        		     @Override
				        		     public void onDone(String utteranceId) {
				        		    	 TTSstatus="done"; 
				        		    	 if ( null != utteranceProgressListener )
				        		    		 utteranceProgressListener.onDone(utteranceId);
				        		    	 Log.i("Laura TTS","onDoneListener: " +  utteranceId);
				        		     }

				        		     @Override
				        		     public void onError(String utteranceId) {
					        		     Log.i("Laura TTS","onErrorListener: " +  utteranceId);
					        		     TTSstatus="error";
					        		     if ( null != utteranceProgressListener )
					        		    	 utteranceProgressListener.onError(utteranceId);
					        			
				        		     }

				        		     @Override
				        		     public void onStart(String utteranceId) {
					        		     Log.i("Laura TTS","onStartListener: " +  utteranceId);
				        		    	 TTSstatus="started";
				        		    	 if ( null != utteranceProgressListener )
				        		    		 utteranceProgressListener.onStart(utteranceId);
				        		     }
				        		 });
				        	}		        	
				        } else {
				        	// Engine init failed, so nothing is synthesized and pollers see
				        	// "error".
				        	TTSstatus="error";
				        	return;
				        }
				        	
						textToSpeech.setLanguage(language);
						
						HashMap<String, String> params = new HashMap<String, String>();
						// The text itself is the utterance id, so every callback receives the
						// spoken text as its id.
						params.put( TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + thisComment );
						
						textToSpeech.setSpeechRate( ttsSpeed );
						textToSpeech.synthesizeToFile( thisComment,  params, filenameOutput );
			}});		
	}
	
	//just speak provided text
	public void talk(String s) {
		
		Log.i("Laura TTS info", "speaking: " + s);
		
		// Speaking also rebuilds the engine. Speech begins in onInit, QUEUE_FLUSH drops anything
		// still queued, and the status string is not touched.
		textToSpeech.shutdown();
        textToSpeech = new TextToSpeech( context ,
			    new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						textToSpeech.setLanguage(language);
						textToSpeech.speak(s, TextToSpeech.QUEUE_FLUSH, null);
			}});	
        
		Log.i("Laura TTS info", "speaking: " + s);
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
