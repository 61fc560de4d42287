package com.ixdazo.stcharge.entity;

/**
 * The user's invitation: state "1" means the server's own image (imgSrcApp) with the QR code
 * of url drawn at (x1, y1), its side x2 - x1; every value comes as a string.
 */
public class Invitation {

	/**
	 * Compared with "1" in InvitationActivity. Any other value selects the bundled default image.
	 */
	private String state;
	private String name;
	private String remarks;
	private String url;
	private String imgSrcApp;
	/**
	 * Pixel coordinates in the server image, sent as strings. InvitationActivity parses them with
	 * Float.valueOf, so text that isn't a number fails there.
	 */
	private String x1;
	private String y1;
	private String x2;
	/**
	 * Parsed along with the others, but it sets neither the size nor the position.
	 */
	private String y2;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgSrcApp() {
		return imgSrcApp;
	}

	public void setImgSrcApp(String imgSrcApp) {
		this.imgSrcApp = imgSrcApp;
	}

	public String getX1() {
		return x1;
	}

	public void setX1(String x1) {
		this.x1 = x1;
	}

	public String getY1() {
		return y1;
	}

	public void setY1(String y1) {
		this.y1 = y1;
	}

	public String getX2() {
		return x2;
	}

	public void setX2(String x2) {
		this.x2 = x2;
	}

	public String getY2() {
		return y2;
	}

	public void setY2(String y2) {
		this.y2 = y2;
	}

}
