/*
 * Keeps page images as files in a private "pages" folder, one file per URL, so callers can check
 * for, save, decode or delete an image by its URL alone.
 */
package com.LanmeRio.ImageDownloaderUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * on-device store of the page images, one file per image url
 */
public class MemoryData {
	private File mDir;

	public MemoryData(Context context) {
		mDir = new File(context.getFilesDir(), "pages");
		mDir.mkdirs();
	}

	private File getFile(String url) {
		// Uri.encode escapes slashes and colons, so a whole URL becomes one flat file name inside
		// mDir, and the same URL always maps to the same file.
		return new File(mDir, Uri.encode(url));
	}

	public boolean isImagePresent(String url) {
		return getFile(url).exists();
	}

	public void DeleteSingleImage(String url) {
		getFile(url).delete();
	}

	public void SaveImage(String url, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(getFile(url));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public Bitmap getImage(String url) {
		return BitmapFactory.decodeFile(getFile(url).getPath());
	}
}
