/*
 * Wraps one IabHelper built for the given activity and passes each billing call straight through
 * to it. Setup, inventory and purchase results come back only through the listeners the caller
 * supplies. The activity's results are handed on to the helper through OnBillingActivityResult.
 */
package com.LanmeRio.InappPurchase;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;

/*
 * the app's side of in-app billing, over IabHelper
 */
public class InappPurchaseHandler {
	/**
	 * Request code that every purchase flow started here is launched with.
	 */
	private static final int RC_REQUEST = 10001;
	private Activity mActivity;
	private IabHelper mHelper;

	public InappPurchaseHandler(Activity activity) {
		mActivity = activity;
		mHelper = new IabHelper(activity);
	}

	/*
	 * start the billing setup and report to the listener
	 */
	public void setonsetupCompleteListener(IabHelper.OnIabSetupFinishedListener listener) {
		mHelper.startSetup(listener);
	}

	public void OnItemInventoryAsyn(IabHelper.QueryInventoryFinishedListener listener) {
		mHelper.queryInventoryAsync(listener);
	}

	public void PurchaseItem(String sku, IabHelper.OnIabPurchaseFinishedListener listener) {
		mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, listener);
	}

	public void OnBillingActivityResult(int requestCode, int resultCode, Intent data) {
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void disposeBillingHelper() {
		mHelper.dispose();
	}
}
