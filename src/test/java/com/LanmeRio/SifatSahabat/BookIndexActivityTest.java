/*
 * Drives the book index screen under Robolectric against a local HTTP server that serves a small
 * PNG at one path and nothing at another. Each test starts the activity with intents carrying
 * index and page JSON. It then steps the main looper and a paused AsyncTask executor by hand, so
 * dialogs, downloads and the opened page can be checked between steps. Billing answers come from
 * the shared IabHelper.OWNED set, and ad requests show up only as log lines tagged "Ads".
 */
package com.LanmeRio.SifatSahabat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LanmeRio.ImageDownloaderUtils.MemoryData;
import com.LanmeRio.InappPurchase.InappPurchaseHandler;
import com.LanmeRio.InappPurchase.RemoveAds;
import com.LanmeRio.InappPurchase.RemoveAdsDialog;
import com.android.vending.billing.util.IabHelper;
import androidx.test.platform.app.InstrumentationRegistry;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookIndexActivityTest {
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000), used to move the prompt manager's clock
	 * forward or back.
	 */
	static final long DAY = 86400000;
	/**
	 * Three contents rows pointing at pages 1, 2 and 2, so rows 1 and 2 both open the second page
	 * entry.
	 */
	static final String INDEXES = "[{\"Id\":1,\"PageNo\":1,\"Content\":\"Mukadimah\"},"
			+ "{\"Id\":2,\"PageNo\":2,\"Content\":\"Abu Bakar\"},{\"Id\":3,\"PageNo\":2,\"Content\":\"Umar\"}]";

	Application app = RuntimeEnvironment.getApplication();
	AppDataManager dataManager = new AppDataManager(app);
	/**
	 * AsyncTasks queue here instead of running, so a test can inspect the progress dialog before
	 * calling runAll to perform the download.
	 */
	PausedExecutorService executor = new PausedExecutorService();
	HttpServer server;
	/**
	 * Counts requests for the PNG path, which tells a fresh download apart from a page served out
	 * of storage.
	 */
	AtomicInteger downloads = new AtomicInteger();
	byte[] png;
	String page1, page2;
	BookIndexActivity activity;

	@Before
	public void setUp() throws Exception {
		// OWNED is static and outlives each test, so it is emptied first to make every test start
		// unpaid.
		IabHelper.OWNED.clear();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 3×5 black PNG; its width of 3 is checked later on the bitmap that is shown.
		ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", out);
		png = out.toByteArray();
		// Port 0 lets the system pick a free port, which is read back below to build both URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page1.png", exchange -> {
			downloads.incrementAndGet();
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		page1 = base + "/page1.png";
		// No context is registered for this path, so the server answers 404 and any download of
		// the second page fails.
		page2 = base + "/missing.png";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * The first entry's submit date varies by test and points at the served PNG; the second entry
	 * always points at the 404 path.
	 */
	private String data(String date) {
		return "[{\"PageImageUrl\":\"" + page1 + "\",\"SubmitedDate\":\"" + date + "\"},"
				+ "{\"PageImageUrl\":\"" + page2 + "\",\"SubmitedDate\":\"2026-01-01 08:00:00\"}]";
	}

	private BookIndexActivity start(String indexes, String data) {
		Intent intent = new Intent(app, BookIndexActivity.class).putExtra("indexes", indexes).putExtra("data", data);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// list and menu are ready to use.
		activity = Robolectric.buildActivity(BookIndexActivity.class, intent).setup().get();
		return activity;
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.indexlistview);
	}

	private void tap(int position) {
		// Fires the list's item-click listener as a tap would, with no row view, then drains the
		// looper so posted work runs.
		list().performItemClick(null, position, position);
		idle();
	}

	private void idle() {
		// Runs everything queued on the paused main looper, including results that background
		// tasks post back to it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** a TimerDialogManager on the shown list with "now" moved by the given days: the prompt it shows, or null */
	private Dialog promptAfter(double days) {
		// Clears the recorded dialogs so that a null result means this call showed nothing.
		ShadowDialog.reset();
		TimerDialogManager manager = new TimerDialogManager(activity, new InappPurchaseHandler(activity));
		// Shifting currentTime fakes elapsed time: 1.1 days adds 95,040,000 ms, and -3 days takes
		// away 259,200,000 ms.
		manager.currentTime += (long) (days * DAY);
		manager.showDialgs();
		return ShadowDialog.getLatestDialog();
	}

	private String title(Dialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private Intent openedPage() {
		// Each call takes one intent off the shadow's queue of started activities, so a second
		// call sees the next start or null.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookShowActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void listShowsEntriesScrolledToHighlightedBookmark() {
		StringBuilder indexes = new StringBuilder("[");
		for (int i = 0; i < 40; i++) {
			indexes.append(i > 0 ? "," : "").append("{\"Id\":" + i + ",\"PageNo\":" + (i + 1) + ",\"Content\":\"Bab " + i + "\"}");
		}
		// The bookmark is a list position: position 30 is the 31st row, whose page number reads
		// 31.
		dataManager.setBookMarkPage(30);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone
		start(indexes + "]", data("2026-01-01 08:00:00"));
		idle();
		// The list is expected to stop one row above the bookmark, which puts position 29 first
		// and the bookmarked row at child index 1.
		assertEquals(29, list().getFirstVisiblePosition());
		View bookmarked = list().getChildAt(1);
		assertEquals("Bab 30", ((TextView) bookmarked.findViewById(R.id.index_row_text)).getText().toString());
		assertEquals("31", ((TextView) bookmarked.findViewById(R.id.pageNoTextView)).getText().toString());
		// Only the bookmarked row has the opaque orange background; its neighbours stay white.
		assertEquals(0xFFFEB041, ((ColorDrawable) bookmarked.getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) list().getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void tappingStoredPageOpensItAndBookmarksRow() throws Exception {
		// Saving the image and its submit time beforehand makes the page current, so the tap opens
		// it with no download.
		new MemoryData(app).SaveImage(page1, png);
		dataManager.setSubmiteDate(page1, dataManager.timeInMilliSec("2026-01-01 08:00:00"));
		start(INDEXES, data("2026-01-01 08:00:00"));
		idle();
		// no bookmark yet: no row is highlighted
		assertEquals(0xFFFFFFFF, ((ColorDrawable) list().getChildAt(0).getBackground()).getColor());
		tap(0);
		assertEquals(0, openedPage().getIntExtra("PageNo", -1));
		// Tapping a row stores its list position as the new bookmark.
		assertEquals(0, dataManager.getBookMarkPage());
		assertEquals(0, downloads.get());
	}

	@Test
	public void pageNotStoredIsDownloadedThenShown() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		tap(0);
		// The download is still waiting in the paused executor, so the progress dialog is the
		// latest one shown.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		executor.runAll();
		idle();
		// The intent that was started is replayed into BookShowActivity to check that the stored
		// image is what gets shown.
		BookShowActivity show = Robolectric.buildActivity(BookShowActivity.class, openedPage()).setup().get();
		ImageView image = (ImageView) show.findViewById(R.id.pageImageView);
		assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(1, downloads.get());
	}

	@Test
	public void newerSubmittedPageIsDownloadedAgain() throws Exception {
		new MemoryData(app).SaveImage(page1, png);
		dataManager.setSubmiteDate(page1, dataManager.timeInMilliSec("2026-01-01 08:00:00"));
		// The page JSON carries a later date than the stored submit time, so isImageUpdate finds
		// the stored copy out of date.
		start(INDEXES, data("2026-03-01 08:00:00"));
		tap(0);
		// The out-of-date file is expected to be deleted as soon as the row is tapped, before the
		// download runs.
		assertFalse(new MemoryData(app).isImagePresent(page1));
		executor.runAll();
		idle();
		openedPage();
		assertEquals(1, downloads.get());
		// After the download, the stored submit time equals the new date, so that date no longer
		// counts as newer.
		assertFalse(dataManager.isImageUpdate("2026-03-01 08:00:00", page1));
		// a date that can't be read never counts as newer
		assertFalse(dataManager.isImageUpdate("semalam", page1));
	}

	@Test
	public void offlineShowsRetryDialogThatDownloadsOnceOnline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, ServiceHandler.isOnline returns false, so the tap cannot start a
		// download.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(INDEXES, data("2026-01-01 08:00:00"));
		tap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Masalah rangkaian komunikasi", shadowOf(dialog).getTitle().toString());
		assertEquals("Batal", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Retrying while still offline is expected to open a new dialog rather than reuse the
		// first one.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != dialog && again.isShowing());
		// The saved network is restored so the next retry finds the device online and starts the
		// download.
		shadowOf(cm).setActiveNetworkInfo(network);
		click(again, DialogInterface.BUTTON_POSITIVE);
		executor.runAll();
		idle();
		openedPage();
	}

	@Test
	public void failedDownloadShowsErrorDialogAndRetryRunsIt() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// Row 1 points at page 2, which is entry 1 of the data, whose URL the server answers with
		// 404.
		tap(1);
		executor.runAll();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Empty_data_msg), shadowOf(dialog).getMessage().toString());
		// A failed download opens no page.
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// Retry starts the download again, which shows up as a new progress dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void badJsonGivesEmptyList() {
		// Both extras are malformed JSON; the screen is expected to show an empty list instead of
		// failing.
		start("[{\"Id\":1}", "bukan json");
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void removeAdsMenuUnpaidChangesNothing() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// With OWNED empty the purchase comes back unpaid, so neither the flag nor the activity
		// changes.
		shadowOf(activity).clickMenuItem(R.id.action_Remove_ads);
		assertFalse(dataManager.isAdsRemoved());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void removeAdsMenuOwnedRemovesAdsAndReloads() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// Owning the SKU makes the purchase flow report success.
		IabHelper.OWNED.add(RemoveAds.SKU);
		shadowOf(activity).clickMenuItem(R.id.action_Remove_ads);
		assertTrue(dataManager.isAdsRemoved());
		assertEquals("Ads Successfully Removed.", ShadowToast.getTextOfLatestToast());
		// A reload appears as the activity starting its own intent again and finishing.
		assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ownedItemFoundAtStartRemovesAdsAndNoAdIsRequested() {
		// Owning the SKU before start lets the inventory query at launch set the flag before any
		// ad is requested.
		IabHelper.OWNED.add(RemoveAds.SKU);
		start(INDEXES, data("2026-01-01 08:00:00"));
		assertTrue(dataManager.isAdsRemoved());
		// With no "Ads" log lines, neither the banner nor the interstitial was ever asked to load.
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void adsAreRequestedWhileNotRemoved() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// While ads are on, exactly two load requests are logged under the "Ads" tag.
		assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
	}

	@Test
	public void likeAndMoreAppsMenuOpenTheirLinks() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		shadowOf(activity).clickMenuItem(R.id.action_fbLike);
		// Each menu item is expected to start an intent carrying its own link as the data string.
		assertEquals("https://social.example/publisher", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.action_moreapp);
		assertEquals("market://search?q=pub:\"SamplePublisher\"", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeExit() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// Back first asks for confirmation; only the positive button finishes the activity.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Keluar", shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void notificationBroadcastIsShownToUser() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// The broadcast goes through the application, and its "message" extra is expected to come
		// back as a toast.
		app.sendBroadcast(new Intent(DownloadServiceReciver.My_Notification).putExtra("message", "Muat turun selesai"));
		idle();
		assertEquals("Muat turun selesai", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void promptsTakeDailyTurns() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// Nothing prompts at start, before any time has been moved.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("Rate kami di pasaran", title(promptAfter(1.1)));
		// A new manager at the same offset shows RemoveAdsDialog, so the turn is remembered across
		// managers.
		assertTrue(promptAfter(1.1) instanceof RemoveAdsDialog);
		// At 1.5 days only 0.4 days have passed since the last prompt at 1.1, so nothing shows;
		// 2.2 is 1.1 days past it, so the rate prompt returns.
		assertNull(promptAfter(1.5));
		assertEquals("Rate kami di pasaran", title(promptAfter(2.2)));
		// clock moved back
		assertNull(promptAfter(-3));
	}

	@Test
	public void ratedOrLikedPromptNeverReturns() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// With ads already removed, the turn after the rate prompt goes to the like prompt instead
		// of RemoveAdsDialog.
		dataManager.setRemoveAds(true);
		click((AlertDialog) promptAfter(1.1), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog like = (AlertDialog) promptAfter(1.1);
		assertEquals("‘Like’ kami di facebook.", title(like));
		click(like, DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://www.facebook.com/ExampleDeveloper", shadowOf(activity).getNextStartedActivity().getDataString());
		click((AlertDialog) promptAfter(2.2), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.LanmeRio.SifatSahabat", shadowOf(activity).getNextStartedActivity().getDataString());
		// Once the like prompt and the rate prompt have both been accepted, nothing is shown even
		// 4.4 days on.
		assertNull(promptAfter(4.4));
	}

	@Test
	public void removeAdsDialogBuysAndCancelledReloads() {
		start(INDEXES, data("2026-01-01 08:00:00"));
		// The first call uses up the rate prompt's turn, so the second call gets RemoveAdsDialog.
		promptAfter(1.1);
		Dialog dialog = promptAfter(1.1);
		dialog.findViewById(R.id.removeAdsButton).performClick();
		// An unpaid purchase leaves the dialog open.
		assertTrue(dialog.isShowing());
		IabHelper.OWNED.add(RemoveAds.SKU);
		dialog.findViewById(R.id.removeAdsButton).performClick();
		idle();
		// A paid purchase cancels the dialog, stores the flag, and the activity is expected to
		// reload by restarting its intent.
		assertFalse(dialog.isShowing());
		assertTrue(dataManager.isAdsRemoved());
		assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
