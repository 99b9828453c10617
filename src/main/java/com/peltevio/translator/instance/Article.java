/*
 * Plain holder for one article entry from the location service, filled field by field through its
 * setters; callers read back only the position, title and mobile link, all as unparsed strings.
 */
package com.peltevio.translator.instance;

/**
 * A nearby article of the location service. Every value is kept as the text it arrived in.
 */
public class Article {
	private String id;
	private String lat;
	private String lng;
	private String title;
	private String type;
	private String url;
	private String mobileurl;
	private String distance;

	/**
	 * Coordinates stay strings, so a caller that needs numbers must parse them and handle a null
	 * or malformed value.
	 */
	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getTitle() {
		return title;
	}

	public String getMobileurl() {
		return mobileurl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMobileurl(String mobileurl) {
		this.mobileurl = mobileurl;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
