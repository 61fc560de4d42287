package com.ixdazo.stcharge.entity;

import java.io.Serializable;

/**
 * A page to show in WebActivity: its title and address.
 */
public class News implements Serializable {

	/**
	 * Serializable so it can travel in an Intent bundle as the "news" extra.
	 */
	private static final long serialVersionUID = 1L;

	private String newsTitle;

	private String website;

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

}
