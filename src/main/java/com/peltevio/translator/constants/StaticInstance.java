/*
 * Loads flag lists and dialogue data from the app's assets into static fields once, and getters
 * hand them out. init must run before any getter. Until then every getter returns null, except
 * getTravelModel, which returns an empty list. dropFrom.json is parsed into a full flag list, a
 * seven-entry subset picked by index and a trimmed copy. Each numbered dialogue XML file and
 * travelMate.xml is parsed through DialogueParser.
 */
package com.peltevio.translator.constants;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltevio.translator.file.FileStore;
import com.peltevio.translator.instance.Dialogue;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.parserxml.DialogueParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Getters return the stored lists themselves, so a caller's changes are seen by every other
 * caller.
 */
public class StaticInstance {
	private static FileStore fileStore = FileStore.getInstance();
	private static List<FlagObj> FLAGS_DIALOGUE;
	private static List<FlagObj> TFLAGS;
	private static List<FlagObj> FLAGS_OCR;
	private static List<List<Dialogue>> DIALOGUES;
	private static List<Dialogue> travelModel = new ArrayList<Dialogue>();
	private static String[] DIALOGUEPATHS = { "0.xml", "1.xml", "2.xml", "3.xml", "4.xml", "5.xml", "6.xml", "7.xml", "8.xml", "9.xml" };

	@SuppressWarnings("unchecked")
	public static void init(Context context) {
		DIALOGUES = new ArrayList<List<Dialogue>>();
		FLAGS_DIALOGUE = new ArrayList<FlagObj>();
		Gson gson = new Gson();
		// The whole JSON is read once and parsed twice below, so TFLAGS and FLAGS_OCR are separate
		// lists.
		String json = fileStore.readStringFromAssets(context, "dropFrom.json");
		TFLAGS = gson.fromJson(json, new TypeToken<List<FlagObj>>() {}.getType());
		// The picks are fixed indexes, so dropFrom.json must hold at least 34 entries or get
		// throws IndexOutOfBoundsException.
		FLAGS_DIALOGUE.add(TFLAGS.get(4));
		FLAGS_DIALOGUE.add(TFLAGS.get(9));
		FLAGS_DIALOGUE.add(TFLAGS.get(12));
		FLAGS_DIALOGUE.add(TFLAGS.get(30));
		FLAGS_DIALOGUE.add(TFLAGS.get(33));
		FLAGS_DIALOGUE.add(TFLAGS.get(1));
		FLAGS_DIALOGUE.add(TFLAGS.get(19));
		

		// ocr icon
		FLAGS_OCR = gson.fromJson(json, new TypeToken<List<FlagObj>>() {}.getType());
		// Removals shift later indexes. The four calls drop the entries at original positions 0,
		// 10, 15 and 26: after removing 0, position 9 holds original 10, and so on.
		FLAGS_OCR.remove(0);
		FLAGS_OCR.remove(9);
		FLAGS_OCR.remove(13);
		FLAGS_OCR.remove(23);

		InputStream in;
		try {
			// DIALOGUES keeps the DIALOGUEPATHS order, so index i holds the dialogues parsed from
			// i.xml.
			for (String path : DIALOGUEPATHS) {
				in = context.getAssets().open(path);
				DIALOGUES.add(DialogueParser.parserXml(in));
				in.close();
			}
			in = context.getAssets().open("travelMate.xml");
			travelModel = DialogueParser.parserXml(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 

	}


	public static List<FlagObj> getTFLAGS() {
		return TFLAGS;
	}


	public static List<FlagObj> getFLAGS_DIALOGUE() {
		return FLAGS_DIALOGUE;
	}


	public static List<List<Dialogue>> getDIALOGUES() {
		return DIALOGUES;
	}


	public static List<Dialogue> getTravelModel() {
		return travelModel;
	}


	public static List<FlagObj> getFLAGS_OCR() {
		return FLAGS_OCR;
	}
}
