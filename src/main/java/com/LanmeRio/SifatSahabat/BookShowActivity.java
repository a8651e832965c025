/*
 * Parses the page list from the "data" extra, takes the entry at the 0-based "PageNo" and shows
 * that page's image from the on-device store, without downloading anything.
 */
package com.LanmeRio.SifatSahabat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.LanmeRio.ImageDownloaderUtils.MemoryData;
import com.LanmeRio.Objects.PageData;

import java.util.ArrayList;

/*
 * shows one stored page image: extras "data" (the pages json) and "PageNo" (0-based page position)
 */
public class BookShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshowscreen);
		ArrayList<PageData> pagedatalist = new AppDataManager(this).getpageDatalist(getIntent().getStringExtra("data"));
		int pageNo = getIntent().getIntExtra("PageNo", 0);
		ImageView pageImageView = findViewById(R.id.pageImageView);
		// If the file was never saved, decodeFile gives null and the view stays blank; a PageNo
		// past the list's end throws IndexOutOfBoundsException.
		pageImageView.setImageBitmap(new MemoryData(this).getImage(pagedatalist.get(pageNo).getPageImageUrl()));
	}
}
