/*
 * Fetches text-to-speech audio from Bing or Google, caches it as files through FileStore under an
 * escaped name, and plays it with SoundPool. playVoice(tl, txt, model, token) is the main entry
 * point. For Bing it obtains a token when none is given, builds the cache key, downloads only on a
 * cache miss, then plays the file. Other models go through playGoogleVoice, which does the same
 * with a name made of language plus text plus ".mp3". Speech playback shares one static
 * single-stream pool that every play call tears down and rebuilds, while a second pool, created by
 * init, holds a short OCR sound for playOcr.
 */
package com.peltevio.translator.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.peltevio.translator.builder.StrBuilder;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.constants.Contants;
import com.peltevio.translator.file.FileStore;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.viewcreator.BingTranslateCreator;
import com.peltevio.translator_.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

public class Voice {

	private static FileStore fileStore = FileStore.getInstance();
	/**
	 * Single-stream pool for translated speech; playVoice(path) releases and replaces it on every
	 * call, so only one clip sounds at a time.
	 */
	static SoundPool mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);

	public static String downLoadBingVoice(String token, String txt, String tl, String key) throws IOException {
		Net net = Net.getInstance();
		String url = String.format(Contants.URL_BINGSPEAK,
				URLEncoder.encode(txt, HTTP.UTF_8), tl);
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Authorization", "Bearer " + token);
		HttpEntity entity = net.getEntityByHttpGet(httpGet);
		InputStream is = net.getInputStreamByEntity(entity);
		return fileStore.saveVoice(is, key, Config.VOICEMODEL_BING);

	}

	public static String downLoadGoogleVoice(String googleUrl, String fileName) throws IOException {
		URL url = new URL(googleUrl);
		URLConnection con = url.openConnection();
		con.setRequestProperty(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.11 (KHTML, like Gecko) Chrome/17.0.963.56 Safari/535.11");
		InputStream is = con.getInputStream();
		return fileStore.saveVoice(is, fileName, Config.VOICEMODEL_GOOGLE);
	}

	public static void speakGoogleVoiceByName(String key) {
		String path = FileStore.getVoiceDirByName(key, Config.VOICEMODEL_GOOGLE);
		playVoice(path);
	}

	private static SoundPool soundPool;

	public static boolean playVoice(String tl, String txt, int model, String token) {
		try {
			if (model != Config.VOICEMODEL_GOOGLE) {
				// A null token causes a fetch using the configured client id and key, and the
				// result is stored in BingTranslateCreator.token for later calls.
				if (token == null) {
					BingTranslateCreator.token = BingTranslateCreator.getBingToken(Config.getInstance().getBingClientId(), Config
							.getInstance().getBingKey());
					token=BingTranslateCreator.token;
				}
				String key = toFileName(StrBuilder.builderVoiceName(tl, txt));
				String path = FileStore.getVoiceDirByName(key, Config.VOICEMODEL_BING);
				// Cached audio is reused, and only a missing file triggers a download.
				if (!fileStore.isExist(path)) {
					path = downLoadBingVoice(token, txt, tl, key);
				}
				return playVoice(path);
			} else {
				playGoogleVoice(tl, txt);
			}
		} catch (IOException e) {
			// Any network or file failure returns false instead of propagating.
			return false;
		}
		return true;
	}

	public static void playGoogleVoice(String tl, String txt) throws IOException {
		StringBuilder sb = new StringBuilder(String.valueOf(tl));
		sb.append(txt);
		String fileName = toFileName(sb.append(".mp3").toString());
		if (fileStore.isVoiceExist(fileName, Config.VOICEMODEL_GOOGLE)) {
			speakGoogleVoiceByName(fileName);
		} else {
			String googleUrl = URLBuilder.builderGoogleSpeak(tl, txt);
			String path = downLoadGoogleVoice(googleUrl, fileName);
			playVoice(path);
		}
	}

	/**
	 * The % is escaped first so later escapes are not escaped again: "a/b%" becomes "a/b%25" and
	 * then "a%2Fb%25", whereas reversing the order would turn %2F into %252F.
	 */
	private static String toFileName(String name) {
		return name.replace("%", "%25").replace("/", "%2F").replace("\\", "%5C");
	}

	public static boolean playVoice(String path) {
		mSoundPool.stop(1);
		mSoundPool.unload(1);
		mSoundPool.release();
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Playback starts only once loading finishes; the callback's sampleId and status
				// are not consulted.
				mSoundPool.play(1, 1, 1, 0, 0, 1);
			}
		});
		int soundId = mSoundPool.load(path, 100);
		// a file that cannot be loaded is removed so it gets downloaded again
		if (soundId==-1) {
			new File(path).delete();
		}
		return soundId != -1;
	}
	

	public static void playOcr(Context context) {
		// Requires init to have run first, and plays at a tenth of full volume on both channels.
		soundPool.play(1, 0.1f, 0.1f, 0, 0, 1);
	}

	public static void init(Context context) {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
		soundPool.load(context, R.raw.ocr, 100);
	}

}
