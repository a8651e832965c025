/*
 * Shows a dialog whose button starts the purchase of RemoveAds.SKU through the given billing
 * handler. A successful result stores the removal flag and cancels the dialog, while an unpaid or
 * failed purchase leaves it open.
 */
package com.LanmeRio.InappPurchase;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.LanmeRio.SifatSahabat.AppDataManager;
import com.LanmeRio.SifatSahabat.R;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

/*
 * offers to remove ads: the button buys RemoveAds.SKU, and a successful purchase cancels the dialog
 */
public class RemoveAdsDialog extends Dialog {

	public RemoveAdsDialog(Context context, final InappPurchaseHandler purchaseHandler) {
		super(context, android.R.style.Theme_Holo_Light_Dialog);
		setTitle(R.string.remove_ads);
		setContentView(R.layout.removeads_dialog);
		findViewById(R.id.removeAdsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseHandler.PurchaseItem(RemoveAds.SKU, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						if (result.isSuccess()) {
							// The flag goes into the same preferences that
							// AppDataManager.isAdsRemoved reads, so the choice outlasts this
							// dialog.
							new AppDataManager(getContext()).setRemoveAds(true);
							cancel();
						}
					}
				});
			}
		});
	}
}
