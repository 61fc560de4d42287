/*
 * Carries a user's saved ordinary invoice title, tax number and business licence image address as
 * a Serializable bean, so one screen can hand it to another inside an Intent extra.
 */
package com.ixdazo.stcharge.entity;

import java.io.Serializable;

/**
 * A user's saved ordinary invoice settings, passed between screens as the "type" extra.
 */
public class InvoiceType implements Serializable {

	/**
	 * Fixed so the sender's and the receiver's serialized forms match.
	 */
	private static final long serialVersionUID = 1L;

	private String ordinaryHeader;

	private String ordinaryTaxNo;

	private String businessUrl;

	public String getOrdinaryHeader() {
		return ordinaryHeader;
	}

	public void setOrdinaryHeader(String ordinaryHeader) {
		this.ordinaryHeader = ordinaryHeader;
	}

	public String getOrdinaryTaxNo() {
		return ordinaryTaxNo;
	}

	public void setOrdinaryTaxNo(String ordinaryTaxNo) {
		this.ordinaryTaxNo = ordinaryTaxNo;
	}

	public String getBusinessUrl() {
		return businessUrl;
	}

	public void setBusinessUrl(String businessUrl) {
		this.businessUrl = businessUrl;
	}

}
