package com.LanmeRio.SifatSahabat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.LanmeRio.ImageDownloaderUtils.MemoryData;
import com.LanmeRio.Objects.PageData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * app settings kept in SharedPreferences, the page list and the page image download
 */
public class AppDataManager {
	/** pattern of a page's SubmitedDate */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static String APPDATA_PREF = "appdata_pref";
	private static String SUBMITDATE_PREF = "submitdate_pref";

	private Context mContext;
	private MemoryData memodata;

	public AppDataManager(Context context) {
		mContext = context;
		memodata = new MemoryData(context);
	}

	private SharedPreferences getPref(String name) {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean isAdsRemoved() {
		return getPref(APPDATA_PREF).getBoolean("removeads", false);
	}

	public void setRemoveAds(boolean removed) {
		getPref(APPDATA_PREF).edit().putBoolean("removeads", removed).commit();
	}

	public int getBookMarkPage() {
		return getPref(APPDATA_PREF).getInt("bookmark", -1);
	}

	public void setBookMarkPage(int position) {
		getPref(APPDATA_PREF).edit().putInt("bookmark", position).commit();
	}

	/*
	 * parse the book's pages json into objects, entry n-1 is page n
	 */
	public ArrayList<PageData> getpageDatalist(String jstr) {
		ArrayList<PageData> templist = new ArrayList<PageData>();
		try {
			JSONArray jArray = new JSONArray(jstr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jobj = jArray.getJSONObject(i);
				PageData pobj = new PageData();
				pobj.setPageImageUrl(jobj.getString("PageImageUrl"));
				pobj.setSubmitedDate(jobj.getString("SubmitedDate"));
				templist.add(pobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return templist;
	}

	/*
	 * submitted date in milliseconds, 0 when it can't be read
	 */
	public long timeInMilliSec(String date) {
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public void setSubmiteDate(String url, long time) {
		getPref(SUBMITDATE_PREF).edit().putLong(url, time).commit();
	}

	/*
	 * true when the page was submitted after the stored copy of its image
	 */
	public boolean isImageUpdate(String submiteDate, String url) {
		return timeInMilliSec(submiteDate) > getPref(SUBMITDATE_PREF).getLong(url, 0);
	}

	/*
	 * download the page image and keep it in the store, null when it can't be had
	 */
	public Bitmap getBitmap(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = con.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				byte[] data = out.toByteArray();
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					memodata.SaveImage(url, data);
				}
				return bitmap;
			} finally {
				con.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
