/*
 * Stand-in for the in-app billing helper's purchase: the SKU bought.
 */
package com.android.vending.billing.util;

public class Purchase {
	private String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
