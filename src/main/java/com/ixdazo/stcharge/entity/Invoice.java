package com.ixdazo.stcharge.entity;

/**
 * The server's answer to saving invoice settings: state "0" is success, error is the text to show.
 */
public class Invoice {

	/**
	 * Null when the reply has no state field.
	 */
	private String state;

	private String error;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
