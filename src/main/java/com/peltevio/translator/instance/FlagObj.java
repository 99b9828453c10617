/*
 * Read-only once built: there are no setters and no constructor arguments, so its fields can only
 * be filled by a reflective parser such as Gson.
 */
package com.peltevio.translator.instance;

/**
 * One language of dropFrom.json. value is the code the servers take ("Auto" for detection),
 * text the name shown and imageSource the flag image, opened by its file name from the assets.
 */
public class FlagObj {
	private String text;
	private String value;
	private String imageSource;

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public String getImageSource() {
		return imageSource;
	}
}
