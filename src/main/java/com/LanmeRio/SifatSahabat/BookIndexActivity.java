/*
 * Shows a book's table of contents as a list parsed from a JSON intent extra, scrolls to and
 * highlights the saved bookmark, and opens BookShowActivity at the tapped entry's page. Before
 * opening a page it drops a cached image that the data manager reports as updated, and it
 * downloads any page image that is not cached. onCreate builds the shared helpers first, since the
 * list, billing and ad code all read the data manager. A completed remove-ads purchase, or one
 * found in the restored inventory, sets the ads-removed flag that every ad call checks. A failed
 * or offline page load opens a retry dialog that loops back into the same download.
 */
package com.LanmeRio.SifatSahabat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.LanmeRio.ImageDownloaderUtils.MemoryData;
import com.LanmeRio.InappPurchase.InappPurchaseHandler;
import com.LanmeRio.InappPurchase.RemoveAds;
import com.LanmeRio.Objects.BookIndex;
import com.LanmeRio.Objects.PageData;
import com.LanmeRio.httpConUtils.ServiceHandler;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookIndexActivity extends Activity {
	private static final String AD_UNIT_ID ="ca-app-pub-0000000000000000/0000000000";
	private ListView indexlistView;
	private IndexListAdapter listAdapter;
	private ArrayList<BookIndex> indexlist;
    /**
     * Raw book data from the launching intent; it is parsed into pagedatalist and passed unchanged
     * to BookShowActivity under the same "data" key.
     */
    private String bookwebdata;
	private AppDataManager dataManager;
	/**
	 * Indexed from zero by page, so an index entry's 1-based PageNo minus one selects its page.
	 */
	private ArrayList<PageData> pagedatalist;
	private MemoryData memodata;
	private ServiceHandler httpHandler;
	private TimerDialogManager timerDialogManager ;
	private InappPurchaseHandler purchaseHandler;
	private DownloadServiceReciver reciver;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The calls below run in dependency order: CreateObjects builds dataManager and memodata,
		// which ManageList and showAds read, and AcessViews must find the list view before
		// ManageList sets its adapter.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookindexscreen);
		CreateObjects();
		AcessViews();
		ManageList();
		ManageInappPurchase();
		showAds();
	}
	/**
	 * Loads the banner and the interstitial only while ads are not removed; otherwise
	 * interstitialAd stays unassigned, so every later use of it first checks isAdsRemoved.
	 */
	private void showAds() {
		if(!dataManager.isAdsRemoved()){
		AdView adview = findViewById(R.id.adview);
		AdRequest adrequest = new AdRequest.Builder().build();
		adview.loadAd(adrequest);
		
		//load intersetial add
		interstitialAd= new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest= new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		}	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Defaults to true so the three items handled here count as consumed; any other item goes
		// to the superclass and its result is returned.
		boolean returnvalue=true;
		if(item.getItemId() == R.id.action_Remove_ads){
			purchaseHandler.PurchaseItem(RemoveAds.SKU, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result,Purchase info) {
					// Only a successful purchase sets the flag; the restart then runs onCreate
					// again, where showAds sees ads removed and loads nothing.
					if(result.isSuccess()){
						dataManager.setRemoveAds(true);
						Toast.makeText(BookIndexActivity.this, "Ads Successfully Removed.",Toast.LENGTH_LONG).show();
						RefrshActivity();
					}
				}
			});
			
		}else if(item.getItemId() == R.id.action_fbLike){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/publisher"));
			startActivity(browserIntent);
			
		}else if(item.getItemId() ==R.id.action_moreapp){
			String mrktlink ="market://search?q=pub:\"SamplePublisher\"";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(mrktlink));
			startActivity(i);
			
		}else{
			returnvalue = super.onMenuItemSelected(featureId, item);
		}
		return returnvalue;
	}
	/*
	 * create Objects
	 */
	private void CreateObjects() {
		dataManager=new AppDataManager(this);
		memodata= new MemoryData(this);
		indexlist= new ArrayList<BookIndex>();
		httpHandler= new ServiceHandler(this);
		// The receiver listens for broadcasts with the DownloadServiceReciver action in the
		// default category.
		reciver= new DownloadServiceReciver();
		IntentFilter filter= new IntentFilter(DownloadServiceReciver.My_Notification);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(reciver,filter);
		purchaseHandler= new InappPurchaseHandler(this);
		//timer dialog manager shows the timer dialogs
		timerDialogManager = new TimerDialogManager(this, purchaseHandler);
		timerDialogManager.showDialgs();
	}
	/*
	 * acess views
	 */
	private void AcessViews() {
		indexlistView=findViewById(R.id.indexlistview);

	}
	/*
	 * manage listview
	 */
	private void ManageList() {
		// Both extras come from the launching intent; a missing "indexes" extra gives an empty
		// list rather than an error.
		bookwebdata=getIntent().getStringExtra("data");
		String jstr = getIntent().getStringExtra("indexes");
		indexlist = getIndexList(jstr);
		pagedatalist= dataManager.getpageDatalist(bookwebdata);
		
		listAdapter= new IndexListAdapter(this, indexlist);
		indexlistView.setAdapter(listAdapter);
		
		// The bookmark stores a list row, not a page. A bookmark of 5 selects row 4, leaving one
		// row above it on screen; a bookmark of -1, 0, 1 or 2 selects row 0.
		int bookmarkPos = dataManager.getBookMarkPage();
		if((bookmarkPos!=-1)&&(bookmarkPos>2)){
			bookmarkPos=bookmarkPos-1;
		}else{
			bookmarkPos=0;
		}
			
		indexlistView.setSelection(bookmarkPos);
		indexlistView.setOnItemClickListener(mItemclicklistener);

	}

	private void ManageInappPurchase() {
		// The inventory query is started only after billing setup succeeds; a failed setup is just
		// logged and the ads flag is left as stored.
		purchaseHandler.setonsetupCompleteListener(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
		        if (result.isSuccess()) {
			purchaseHandler.OnItemInventoryAsyn(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result,Inventory inv) {
					if (result.isSuccess()) {
						// Restores a purchase made earlier: if the inventory holds the remove-ads
						// SKU, the flag is set so later ad checks skip ads.
						Purchase remove = inv.getPurchase(RemoveAds.SKU);
						    if(remove!=null){
						    	if(remove.getSku().equalsIgnoreCase(RemoveAds.SKU)){
						    		dataManager.setRemoveAds(true);
						    	}
						    }
						}
					}
				});
		        }else{
		        	Log.d("TAG","Inapp billing setup error: " + result);
		        }
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		purchaseHandler.OnBillingActivityResult(requestCode, resultCode, data);	
	}

	/*
	 * get Book Index list
	 * this function parse json string into objects
	 */
	private ArrayList<BookIndex> getIndexList(String jstr) {
		ArrayList<BookIndex> templist = new ArrayList<BookIndex>();
		if((jstr!=null)&&(!jstr.equalsIgnoreCase(""))){
			try {
				JSONArray jArray= new JSONArray(jstr);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jobj= jArray.getJSONObject(i);

						BookIndex bobj= new BookIndex();
						bobj.setId(jobj.getInt("Id"));
						bobj.setPageNo(jobj.getInt("PageNo"));
						bobj.setContent(jobj.getString("Content"));
						
						templist.add(bobj);
					}
				return templist;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return templist;
	}
	
	/*
	  * index List item Click Listener
	  */
	 AdapterView.OnItemClickListener mItemclicklistener = new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// PageNo is 1-based: an entry with PageNo 3 maps to pagedatalist index 2.
				int pagePosition = indexlist.get(position).getPageNo()-1;
				
				String submiteDate = pagedatalist.get(pagePosition).getSubmitedDate();
				String url =pagedatalist.get(pagePosition).getPageImageUrl();
				
				// When the data manager reports the image as updated for this submit date, the
				// cached copy is deleted and the stored time replaced, so the presence check below
				// fails and the page is downloaded again.
				if(dataManager.isImageUpdate(submiteDate, url)){
					memodata.DeleteSingleImage(url);
					
					long time = dataManager.timeInMilliSec(submiteDate);
					dataManager.setSubmiteDate(url, time);
				}
				if(memodata.isImagePresent(pagedatalist.get(pagePosition).getPageImageUrl())){
					// Saves the list position, which getView compares with row positions to
					// highlight the bookmark.
					dataManager.setBookMarkPage(position);
					Intent intent = new Intent(BookIndexActivity.this, BookShowActivity.class);
					intent.putExtra("data", bookwebdata);
					intent.putExtra("PageNo", pagePosition);
					// CLEAR_TOP brings back an existing BookShowActivity in the task instead of
					// stacking another copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					if(httpHandler.isOnline()){
					// No URLs are passed; doInBackground reads the URL from pagedatalist using the
					// page index given here.
					new DownloadImage(pagePosition,position).execute();
					}else{
						String errorMsg= getResources().getString(R.string.Empty_data_msg);
						showErrorDialog(errorMsg,pagePosition,position);
					}
				}
		    }
		};
	@Override
	public void onBackPressed() {
		// The exit dialog appears first, and a loaded interstitial is then shown over it; finish
		// runs only when the user picks "Ya".
		showExitDialog();
		if(!dataManager.isAdsRemoved()){
			if(interstitialAd.isLoaded()){
				interstitialAd.show();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(!dataManager.isAdsRemoved()){
			if(interstitialAd.isLoaded()){
				interstitialAd.show();
			}
		}
		unregisterReceiver(reciver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		purchaseHandler.disposeBillingHelper();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!dataManager.isAdsRemoved()){
			if(interstitialAd.isLoaded()){
				interstitialAd.show();
			}
		}
		// Rows are redrawn so the highlight follows a bookmark changed by a tap before leaving the
		// screen.
		listAdapter.notifyDataSetChanged();
		registerReceiver(reciver,new IntentFilter(DownloadServiceReciver.My_Notification));
	}

	/*
	 * 
	 * show error dialog
	 */
	private void showErrorDialog(final String errorMsg,final int currentpos,final int lpos) {
		AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(new ContextThemeWrapper(BookIndexActivity.this
            , android.R.style.Theme_Holo_Light_Dialog));
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Masalah rangkaian komunikasi");
		dialogBuilder.setMessage(errorMsg);
		dialogBuilder.setPositiveButton("Cuba lagi", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String[] urls = {pagedatalist.get(currentpos).getPageImageUrl()};
				if(httpHandler.isOnline()){
				  new DownloadImage(currentpos,lpos).execute(urls);
				}else{
				showErrorDialog(errorMsg,currentpos,lpos);
				}
				dialog.cancel();
				dialog.dismiss();
			}
		});
		dialogBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog= dialogBuilder.create();
		alertDialog.show();
	}
     /**
      * Loads one page image in the background behind a non-cancelable progress dialog, then opens
      * that page or shows the retry dialog.
      */
     private class DownloadImage extends AsyncTask<String, Void, Void>{
		ProgressDialog pd;
		Bitmap btmap=null;
		int listpos,pgPos;
	   public DownloadImage(int pgposition,int lPosition) {		
		   	 pgPos=pgposition;
			 listpos=lPosition;
		}
		@Override
		protected void onPreExecute() {
			pd= new ProgressDialog(BookIndexActivity.this);
			pd.setCancelable(false);
			pd.setMessage("sila tunggu...");
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... urls) {
			// The URL comes from pagedatalist, not from the task arguments; a null bitmap is
			// treated as a failed download in onPostExecute.
			btmap=dataManager.getBitmap(pagedatalist.get(pgPos).getPageImageUrl());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pd.cancel();
			pd.dismiss();
			
			// On success the page's submit time is stored for this URL, so later update checks
			// compare against it; then the bookmark is saved and the page is opened as in the
			// cached case.
			if(btmap!=null){
				String submitetime =pagedatalist.get(pgPos).getSubmitedDate();
				long time = dataManager.timeInMilliSec(submitetime);
				dataManager.setSubmiteDate(pagedatalist.get(pgPos).getPageImageUrl(), time);
			    dataManager.setBookMarkPage(listpos);	
				Intent intent= new Intent(BookIndexActivity.this, BookShowActivity.class);
				intent.putExtra("data", bookwebdata);
				intent.putExtra("PageNo", pgPos);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		     }else{
		    	String errormsg = getResources().getString(R.string.Empty_data_msg);
		    	// A null bitmap, online or not, leads to the same retry dialog.
		    	showErrorDialog(errormsg,pgPos,listpos);
						
		     }
		}	
	}
    /**
     * Non-cancelable confirmation; only "Ya" closes the activity, "Tidak" just closes the dialog.
     */
    private void showExitDialog() {
		AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(new ContextThemeWrapper(BookIndexActivity.this
            , android.R.style.Theme_Holo_Light_Dialog));
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Keluar");
		dialogBuilder.setMessage("Anda pasti hendak Keluar ?");
		dialogBuilder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
				finish();
			}
		});
		dialogBuilder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog= dialogBuilder.create();
		alertDialog.show();
	}
    /**
     * Restarts with the original intent, so the "data" and "indexes" extras are kept in the new
     * instance.
     */
    private void RefrshActivity() {
		Intent intent = getIntent();
		startActivity(intent);
		finish();
	}
	/*****************************************************************************
	 *                  class  IndexListAdapter
	 ****************************************************************************/

	private class IndexListAdapter extends BaseAdapter{
		LayoutInflater mInflater;
		ArrayList<BookIndex> mList;

		public IndexListAdapter(Context context,ArrayList<BookIndex> list) {
			mList=list;
			mInflater= LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public BookIndex getItem(int pos) {
			return mList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder holder;
			BookIndex Bookobj = getItem(position);
			// The bookmark is read on every call, so a redraw picks up the latest saved position.
			int bookmarkpos=dataManager.getBookMarkPage();

			// A new row is inflated only when there is no view to reuse; recycled rows get their
			// text views from the tag instead of looking them up again.
			if(convertview==null){
				holder= new ViewHolder();
				convertview=mInflater.inflate(R.layout.indexlist_row, null);
				holder.contentTextView= convertview.findViewById(R.id.index_row_text);
				holder.PageNoTextView= convertview.findViewById(R.id.pageNoTextView);
				
				convertview.setTag(holder);
			}else{
				holder=(ViewHolder) convertview.getTag();
			}
			// Each branch sets both background and text colour, so a recycled row never keeps the
			// highlight of the row it last showed.
			if((bookmarkpos!=-1)&&(bookmarkpos==position)){
				convertview.setBackgroundColor(Color.parseColor("#FEB041"));
				holder.contentTextView.setTextColor(Color.WHITE);
			}else{
				convertview.setBackgroundColor(Color.WHITE);
				holder.contentTextView.setTextColor(Color.BLACK);
			}
			holder.contentTextView.setText(Bookobj.getContent());
			holder.PageNoTextView.setText(Integer.toString(Bookobj.getPageNo()));
			return convertview;

		}
	}
	/************************************************************************************
	 *               ViewsHolder Class
	 ************************************************************************************/
	private class  ViewHolder{
		TextView contentTextView,PageNoTextView;
	}

}
