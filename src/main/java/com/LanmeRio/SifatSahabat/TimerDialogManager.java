/*
 * Decides, on each showDialgs call, whether to show a rate-us prompt or a Facebook/remove-ads
 * prompt, spacing each by more than a day. The constructor seeds both stored timestamps on first
 * use, so neither prompt appears during the first day. State lives in six single-key
 * SharedPreferences files: two timestamps, two "shown last" status flags and two "clicked" flags.
 * The status flags make the prompts alternate: showing one sets its own flag and clears the
 * other's, and a prompt whose positive button was clicked is never offered again.
 */
package com.LanmeRio.SifatSahabat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

import com.LanmeRio.InappPurchase.InappPurchaseHandler;
import com.LanmeRio.InappPurchase.RemoveAdsDialog;

public class TimerDialogManager {

	/**
	 * Captured once at construction; every elapsed-time check and timestamp write of this instance
	 * uses this value, so a long-lived instance compares against the time it was created.
	 */
	public long currentTime = System.currentTimeMillis();
	/**
	 * One day in milliseconds.
	 */
	private static long DayDiff = DateUtils.DAY_IN_MILLIS;

	private static String FBDIALOGTIME_PREF = "fb_pref";
	private static String RATEUSDIALOG_PREF = "RateUs_pref";

	private static String RATEUSDIALOG_STATUS_PREF = "Rts_status_pref";
	private static String FBDIALOG_STATUS_PREF = "Fb_status_pref";

	private static String FBLIKE_CLICKED_PREF = "fblike";
	private static String RTS_CLICKED_PREF = "rateus";

	private Context mContext;
	private InappPurchaseHandler mInappPurchaseHandler;
	private AppDataManager dataManager;

	public TimerDialogManager(Context context,
			InappPurchaseHandler mInappPurchaseHandler) {
		this.mContext = context;
		this.mInappPurchaseHandler = mInappPurchaseHandler;

		// A stored 0 means no timestamp yet; writing the current time here starts the one-day wait
		// instead of allowing an immediate prompt.
		if (getFbDialogTime() == 0) {
			SetFbDialogTime(currentTime);
		}

		if (getRateusDialogTime() == 0) {
			SetRateusDialogTime(currentTime);
		}
		
		dataManager = new AppDataManager(context);

	}

	private void SetFbDialogTime(long timeinmilli) {

		SharedPreferences.Editor mpref = mContext.getSharedPreferences(
				FBDIALOGTIME_PREF, Context.MODE_PRIVATE).edit();
		// clear() wipes the whole file first, so each of these preference files only ever holds
		// its single key.
		mpref.clear();
		mpref.putLong("insTime", timeinmilli);
		mpref.commit();
	}

	private long getFbDialogTime() {

		SharedPreferences settings = mContext.getSharedPreferences(
				FBDIALOGTIME_PREF, Context.MODE_PRIVATE);
		return settings.getLong("insTime", 0);
	}

	private void SetRateusDialogTime(long timeinmilli) {
		SharedPreferences.Editor mpref = mContext.getSharedPreferences(
				RATEUSDIALOG_PREF, Context.MODE_PRIVATE).edit();
		mpref.clear();
		mpref.putLong("insTime", timeinmilli);
		mpref.commit();
	}

	private long getRateusDialogTime() {

		SharedPreferences settings = mContext.getSharedPreferences(
				RATEUSDIALOG_PREF, Context.MODE_PRIVATE);
		return settings.getLong("insTime", 0);
	}

	private boolean isFbRun() {
		boolean canRun = false;

		long timeDiff = GetTimeDifference(getFbDialogTime(), currentTime);
		// Strictly greater than one day: exactly 86,400,000 ms elapsed still returns false.
		if (timeDiff > DayDiff) {
			canRun = true;
		}
		return canRun;

	}

	private boolean isRateusRun() {
		boolean canRun = false;
		long timeDiff = GetTimeDifference(getRateusDialogTime(), currentTime);

		if (timeDiff > DayDiff) {
			canRun = true;
		}

		return canRun;
	}

	private long GetTimeDifference(long firsttime, long nexttime) {
		return (nexttime - firsttime);
	}

	private void facebookdialog() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext,
				android.R.style.Theme_Holo_Light_Dialog);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("‘Like’ kami di facebook.");
		dialogBuilder
				.setMessage("‘Like’ kami di facebook dan terus berhubung dengan kami.");
		dialogBuilder.setPositiveButton("Suka",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Recorded before leaving for the browser; once true, showDialgs skips the
						// Facebook branch from then on.
						SetFbLikeClicked(true);

						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.facebook.com/ExampleDeveloper"));
						mContext.startActivity(browserIntent);
						dialog.cancel();
						dialog.dismiss();

					}
				});
		dialogBuilder.setNegativeButton("Kemudian",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	private void showInappDialog() {

		// Shown instead of the Facebook prompt while ads are not removed; cancelling it restarts
		// the current activity.
		RemoveAdsDialog rDialog = new RemoveAdsDialog(mContext,
				mInappPurchaseHandler);
		rDialog.show();
		rDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				RefrshActivity();
			}
		});
		
	}

	private void RefrshActivity() {
		
		// Relaunches the activity's own intent and finishes the old instance; mContext must be an
		// Activity or these casts throw ClassCastException.
		Intent intent = ( (Activity)mContext).getIntent();
		( (Activity)mContext).startActivity(intent);
		( (Activity)mContext).finish();
		
	}

	private void Ratusdialog() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext,
				android.R.style.Theme_Holo_Light_Dialog);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Rate kami di pasaran");
		dialogBuilder
				.setMessage("Rate kami di Pasaran dan komen tentang pengalaman anda.");
		dialogBuilder.setPositiveButton("Rate kami",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id="
								+ mContext.getPackageName()));
						mContext.startActivity(i);
						SetRTSClicked(true);
						dialog.cancel();
						dialog.dismiss();

					}
				});
		dialogBuilder.setNegativeButton("Kemudian",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Rate-us has priority. Example: both timestamps two days old, both flags false, nothing
	 * clicked: rate-us shows, its flag becomes true and its timestamp resets. On the next call the
	 * rate check fails on its flag, so the Facebook branch runs because its timestamp is still
	 * old; that sets its own flag and clears rate-us's, letting rate-us return once another day
	 * has passed.
	 */
	public void showDialgs() {

		if (isRateusRun() && getRTSDialogStatus() == false
				&& !isRTSClicked()) {
			saveRateUsStatus(true);
			saveFbStatus(false);
			// Resetting the timestamp before showing restarts the one-day wait whether the user
			// rates or picks Kemudian.
			SetRateusDialogTime(currentTime);
			Ratusdialog();
		} else if (isFbRun() && getFbDialogStatus() == false
				&& !isFbClicked()) {
			saveRateUsStatus(false);
			saveFbStatus(true);
			SetFbDialogTime(currentTime);

			if (dataManager.isAdsRemoved()) {
				facebookdialog();
			} else {
				showInappDialog();
			}
		}

	}

	/**
	 * These status flags record which prompt was shown last; a missing key reads as false, so both
	 * prompts are eligible on a fresh install.
	 */
	private void saveRateUsStatus(boolean status) {

		SharedPreferences.Editor mpref = mContext.getSharedPreferences(
				RATEUSDIALOG_STATUS_PREF, Context.MODE_PRIVATE).edit();
		mpref.clear();
		mpref.putBoolean("status", status);
		mpref.commit();
	}

	private void saveFbStatus(boolean status) {

		SharedPreferences.Editor mpref = mContext.getSharedPreferences(
				FBDIALOG_STATUS_PREF, Context.MODE_PRIVATE).edit();
		mpref.clear();
		mpref.putBoolean("status", status);
		mpref.commit();
	}

	private boolean getRTSDialogStatus() {

		SharedPreferences settings = mContext.getSharedPreferences(
				RATEUSDIALOG_STATUS_PREF, Context.MODE_PRIVATE);
		return settings.getBoolean("status", false);
	}

	private boolean getFbDialogStatus() {

		SharedPreferences settings = mContext.getSharedPreferences(
				FBDIALOG_STATUS_PREF, Context.MODE_PRIVATE);
		return settings.getBoolean("status", false);
	}

	private void SetFbLikeClicked(boolean click) {

		SharedPreferences.Editor mpref = mContext.getSharedPreferences(
				FBLIKE_CLICKED_PREF, Context.MODE_PRIVATE).edit();
		mpref.clear();
		mpref.putBoolean("click", click);
		mpref.commit();
	}

	private boolean isFbClicked() {

		SharedPreferences settings = mContext.getSharedPreferences(
				FBLIKE_CLICKED_PREF, Context.MODE_PRIVATE);
		return settings.getBoolean("click", false);
	}

	private void SetRTSClicked(boolean click) {

		SharedPreferences.Editor mpref = mContext.getSharedPreferences(
				RTS_CLICKED_PREF, Context.MODE_PRIVATE).edit();
		mpref.clear();
		mpref.putBoolean("click", click);
		mpref.commit();
	}

	private boolean isRTSClicked() {

		SharedPreferences settings = mContext.getSharedPreferences(
				RTS_CLICKED_PREF, Context.MODE_PRIVATE);
		return settings.getBoolean("click", false);
	}

}
