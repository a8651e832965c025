/*
 * Holds the single SKU that RemoveAdsDialog asks to buy.
 */
package com.LanmeRio.InappPurchase;

public class RemoveAds {
	public static final String SKU = "remove_ads";
}
