/*
 * Builds the app's folder paths under the external storage root and creates the folder tree once,
 * when the class is first loaded. Every getter joins the root held in SDPATH with fixed segments,
 * and the static block calls those same getters to make each folder that is missing. If storage is
 * not mounted, the root comes from a File built on an empty path instead.
 */
package com.peltevio.translator.dir;

import android.os.Environment;

import java.io.File;

public class Dir {
	/**
	 * Set before the static block runs because static initialisers run in source order; moving it
	 * below the block would leave it null when the folders are made.
	 */
	private static String SDPATH = getSDPath();
	private static final String TRANSLATOR = "/translator";
	private static final String OCR = "/ocr";
	private static final String IMAGE = "/picture";
	private static final String VOICE = "/Voice";
	private static final String VOICE_GOOGLE = "/google";
	private static final String VOICE_BING = "/bing";
	private static final String CACHE = "/cache";
	private static final String DB = "/db";

	static {
		// 初始化目录
		File direcTranslator = new File(getTranslatorDir());
		// mkdir makes one level only, so the translator folder is made first; every other folder
		// sits inside it.
		if (!direcTranslator.exists()) {
			direcTranslator.mkdir();
		}

		File direcOCR = new File(getOcr());
		if (!direcOCR.exists()) {
			direcOCR.mkdir();
		}

		File direcPicture = new File(getImageDir());
		if (!direcPicture.exists()) {
			direcPicture.mkdir();
		}

		File direcVoice = new File(getVoiceDir());
		if (!direcVoice.exists()) {
			direcVoice.mkdir();
		}

		File direcCache = new File(getCacheDir());
		if (!direcCache.exists()) {
			direcCache.mkdir();
		}
		
		// Comes after the voice folder, its parent, for the same one-level reason; the bing folder
		// below likewise.
		File direcVoice_google = new File(getGoogleVoiceDir());
		if (!direcVoice_google.exists()) {
			direcVoice_google.mkdir();
		}

		File direcVoice_bing = new File(getBingVoiceDir());
		if (!direcVoice_bing.exists()) {
			direcVoice_bing.mkdir();
		}
		
		File direcDB = new File(getDBDir());
		if (!direcDB.exists()) {
			direcDB.mkdir();
		}
	}

	public static String getTranslatorDir() {
		return SDPATH + TRANSLATOR;
	}

	public static String getOcr() {
		return SDPATH + TRANSLATOR + OCR;
	}

	public static String getImageDir() {
		return SDPATH + TRANSLATOR + IMAGE;
	}

	public static String getVoiceDir() {
		return SDPATH + TRANSLATOR + VOICE;
	}

	public static String getCacheDir() {
		return SDPATH + TRANSLATOR + CACHE;
	}

	public static String getGoogleVoiceDir() {
		return getVoiceDir() + VOICE_GOOGLE;
	}

	public static String getBingVoiceDir() {
		return getVoiceDir() + VOICE_BING;
	}
	
	public static String getDBDir() {
		return SDPATH + TRANSLATOR + DB;
	}

	private static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
		} else {
			sdDir = new File("");
		}
		return sdDir.toString();
	}

}
