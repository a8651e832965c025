/*
 * Builds the index screen under Robolectric from the "indexes" and "data" system properties and
 * lets the main looper run. It then prints each laid-out row's text and page number, and the title
 * of any dialog still showing.
 */
package com.LanmeRio.SifatSahabat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/*
 * Starts the app under Robolectric, its host here, and prints what the screen shows:
 * mvn test -Dtest=StartApp -Dindexes='[...]' -Ddata='[...]' (see README). The plain mvn test skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookIndexActivity.class);
		intent.putExtra("indexes", System.getProperty("indexes"));
		intent.putExtra("data", System.getProperty("data"));
		BookIndexActivity activity = Robolectric.buildActivity(BookIndexActivity.class, intent).setup().get();
		// Runs whatever start-up posted to the main looper before the rows are read, so the
		// printout matches the settled screen.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.indexlistview);
		// Only rows the ListView has laid out are its children, so a long list prints just its
		// visible part.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.index_row_text)).getText() + " .... "
					+ ((TextView) row.findViewById(R.id.pageNoTextView)).getText());
		}
		// getLatestDialog can still return a dialog that was dismissed, hence the isShowing check
		// before printing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
		}
	}
}
