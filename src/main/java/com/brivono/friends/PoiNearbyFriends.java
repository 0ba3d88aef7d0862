/*
 * Lists places found around a point passed in through the launching intent, using the Baidu map
 * SDK's nearby POI search. onCreate makes sure the application's shared BMapManager exists, wires
 * the paging and back buttons, and registers an MKSearchListener. It starts a search only when
 * lat, lng and title are all present. Each new search goes through SearchDo, which resets the
 * static page state; results arrive later in onGetPoiResult, which closes the progress dialog,
 * updates the page counters, turns each located hit into a FriendPoiModel and installs a new
 * FriendPoiAdapter on the list. The page buttons and the spinner all use the same MKSearch, so its
 * last query decides what a page request returns.
 */
package com.brivono.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.DorvoVo.FriendPoiModel;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class PoiNearbyFriends extends Activity {
	/**
	 * Created and initialised in onCreate; the buttons, the spinner and SearchDo all go through
	 * this one instance, so it has to be set up before any of them fire.
	 */
	MKSearch mSearch = null;
	private static final String tag ="PoiNearbyFriends";
	private Spinner spinner;
	private ProgressDialog progDialog;
	FriendPoiAdapter poiAdapter;
	private TextView tv_viewlocationtitle;
	private ListView lv=null;
	private Button bt_nextpage;
	private Button bt_prepage;
	private Button bt_back;
	
	/**
	 * Paging state is static, so it is shared by every instance. SearchDo resets both to 0, and 0
	 * in searchPageCount means the page count is not known yet.
	 */
	private static int searchPageCount=1;
	private static int searchCurIndex=1;
	private TextView tv_pageindex;
	ArrayList<FriendPoiModel> poilist=new ArrayList<FriendPoiModel>();
	/**
	 * Static centre of the search started from onCreate. The spinner reuses it, and onGetPoiResult
	 * measures each hit's distance from it, dropping every hit while it is null.
	 */
	public static GeoPoint byPoint;
	
    /**
     * Given to the error dialog that SearchDo shows when a search can't start, so pressing that
     * dialog's button finishes the activity.
     */
    DialogInterface.OnClickListener  closeav =  new DialogInterface.OnClickListener(){  
    	  
        @Override  
        public void onClick(DialogInterface dialog, int which) {  
        	Log.i(tag,"\u5173\u95ed\u6fc0\u6d3b\u7a97\u53e3");
        	PoiNearbyFriends.this.finish();
    }};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FriendLocationApp app = (FriendLocationApp) this.getApplication();
		// The map manager lives on the application object and is shared. It is created here only
		// if it is missing, because MKSearch.init below needs it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new FriendLocationApp.MyGeneralListener());
		}

		setContentView(R.layout.activity_poi_nearby_friends);
		Intent itent = getIntent();
		// coordinates arrive as microdegrees
		final int latE6=itent.getIntExtra("lat", 0);
		final int lngE6=itent.getIntExtra("lng", 0);
		final String title = itent.getStringExtra("title");
		String defaultSearchkey=itent.getStringExtra("defaultSearchkey");
		
		// A missing or empty extra falls back to a fixed default keyword.
		if(TextUtils.isEmpty(defaultSearchkey)){
			defaultSearchkey="\u5c0f\u5403";
		}
		
		tv_viewlocationtitle=(TextView)findViewById(R.id.tv_viewlocationtitle);
		tv_viewlocationtitle.setText(title);
		
		
		bt_nextpage=(Button)findViewById(R.id.bt_nextpage);
		bt_prepage=(Button)findViewById(R.id.bt_prepage);
		bt_back=(Button)findViewById(R.id.bt_back);
		tv_pageindex=(TextView)findViewById(R.id.tv_pageindex);
		bt_nextpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Log.i(tag, "searchCurIndex:"+String.valueOf(searchCurIndex)+",searchPageCount:"+ String.valueOf(searchPageCount));
					// Moving forward stops once the current page equals the stored page count. Pages
					// are shown from 1 and requested from 0, so the next page's index is the current
					// page's number.
					if(searchCurIndex==searchPageCount){
						Toast.makeText(PoiNearbyFriends.this, "\u5df2\u5230\u6700\u540e\u4e00\u9875", Toast.LENGTH_LONG).show();
					}
					else{
						 // Example: on page 2 of 5, searchCurIndex is 2, and goToPoiPage(2) asks
						 // for zero-based page 2, which is then displayed as 3.
						 PoiNearbyFriends.this.mSearch.goToPoiPage(searchCurIndex);
						 showProgess();
					}
				}
				catch(Exception ex){
					Log.d(tag, ex.getMessage()==null?"":ex.getMessage());
				}
				
			}
		});
		bt_prepage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Log.i(tag, "searchCurIndex:"+String.valueOf(searchCurIndex)+",searchPageCount:"+ String.valueOf(searchPageCount));
					// Page 1 is the lowest page that can be shown; the previous page's index is the
					// current page's number minus 2.
					if(searchCurIndex==1){
						Toast.makeText(PoiNearbyFriends.this, "\u5df2\u5230\u7b2c\u4e00\u9875", Toast.LENGTH_LONG).show();
					}
					else{
						 // Example: on page 3, searchCurIndex is 3, and goToPoiPage(1) requests
						 // the page displayed as 2.
						 PoiNearbyFriends.this.mSearch.goToPoiPage(searchCurIndex - 2);
						 progDialog = new ProgressDialog(PoiNearbyFriends.this);
						 progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						 progDialog.setIndeterminate(false);
						 progDialog.setCancelable(true);
						 progDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u4fe1\u606f...");
						 progDialog.show();
					}
				}
				catch(Exception ex){
					Log.d(tag, ex.getMessage()==null?"":ex.getMessage());
				}
				
				
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PoiNearbyFriends.this.finish();
				
			}
		});
		
		lv = (ListView) findViewById(R.id.lvPoi);
		
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				
				if (error != 0) {
					Toast.makeText(PoiNearbyFriends.this, "\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PoiNearbyFriends.this, "\u6210\u529f\uff0c\u67e5\u770b\u8be6\u60c5\u9875\u9762", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {							

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {	
				

			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// The dialog is closed first, so it goes away whether the result is a success, an
				// error or throws below.
				closeProgress();
				
				try{
					
					// Result page i is shown as page i+1, so pages 0, 1 and 2 display as 1, 2 and 3.
					if(res!=null){
					searchCurIndex=res.getPageIndex()+1;
					
					
					// The page count is taken only from the first result after a reset. Later page
					// changes keep that value.
					if(searchPageCount==0){
						searchPageCount=res.getNumPages();
					}
					}
					Log.i(tag, "onGetPoiResult:searchCurIndex:"+String.valueOf(searchCurIndex)+",searchPageCount:"+ String.valueOf(searchPageCount));
					
					
					// searchCurIndex changes whenever res is non-null, even with a nonzero error,
					// but the page label is rewritten only on success.
					if (error == 0 && res!=null) {
						tv_pageindex.setText(String.valueOf(searchCurIndex) +"/"+String.valueOf(searchPageCount));
						if(res.getCurrentNumPois() > 0){
							// The list is cleared only when the new page has hits, so a page with
							// none leaves the previous rows on screen.
							poilist.clear();
							
							FriendPoiModel poimodelme=new FriendPoiModel();
							poimodelme.addr=title;
							poimodelme.lat=latE6/1e6;
							poimodelme.lng=lngE6/1e6;
							for (MKPoiInfo info : res.getAllPoi()) {
								
								FriendPoiModel poimodel=new FriendPoiModel();
								
								if(info.pt==null){
									Log.e(tag, "info.pt==null");
								}
								if(byPoint==null){
									Log.e(tag, "byPoint==null");
								}
								// Hits without a location, and every hit while byPoint is null,
								// are skipped, so the list can hold fewer rows than the page
								// reports.
								if(info.pt!=null&&byPoint!=null){
									
									FunDistanceBetweenTwoPoint distancebetweentwopoint=new FunDistanceBetweenTwoPoint();
									// Both points are converted from microdegrees to degrees
									// before measuring. The result is cast to int, dropping any
									// fraction, and is then stored with a fixed unit suffix.
									int distance=(int)distancebetweentwopoint.getDistance(byPoint.getLatitudeE6()/1e6, byPoint.getLongitudeE6()/1e6, info.pt.getLatitudeE6()/1e6, info.pt.getLongitudeE6()/1e6);
									poimodel.poiname=info.name;
									poimodel.addr=info.city+" "+info.address+"\n\u7535\u8bdd\uff1a"+info.phoneNum;
									poimodel.distance=String.valueOf(distance)+"\u7c73";
									poimodel.lat=info.pt.getLatitudeE6()/1e6;
									poimodel.lng=info.pt.getLongitudeE6()/1e6;
									
									poilist.add(poimodel);
								}
							}
							if(poilist.size()>0){
								// A fresh adapter is built for each page over the same poilist
								// instance.
								poiAdapter = new FriendPoiAdapter(poilist,PoiNearbyFriends.this);
								lv.setAdapter(poiAdapter);
							}
						}
						else if (res.getCityListNum() > 0) {
							String strInfo = "\u5728";
							for (int i = 0; i < res.getCityListNum(); i++) {
								strInfo += res.getCityListInfo(i).city;
								strInfo += ",";
							}
							strInfo += "\u627e\u5230\u7ed3\u679c";
							Toast.makeText(PoiNearbyFriends.this, strInfo, Toast.LENGTH_LONG).show();
						}
						
					}
					else{
						Toast.makeText(PoiNearbyFriends.this, "\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c", Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception ex){
					Log.e(tag, ex.getMessage()==null?"null":ex.getMessage());
				}
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,int error) {
				
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				// Only failure is reported; a successful suggestion result is ignored.
				if (arg1 != 0 || res == null) {
					Toast.makeText(PoiNearbyFriends.this, "\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c", Toast.LENGTH_LONG).show();					
					return;
				}
					
			}

		});
		try{
			Log.i(tag, " you  "+String.valueOf(latE6)+" "+String.valueOf(lngE6));
			// A zero coordinate or an empty title skips the first search entirely. The list stays
			// empty and the static byPoint keeps whatever value an earlier search left there.
			if(latE6!=0&&lngE6!=0&&!TextUtils.isEmpty(title)){
				PoiNearbyFriends.byPoint= new GeoPoint(latE6,lngE6);
				this.showProgess();
				this.SearchDo(PoiNearbyFriends.byPoint,defaultSearchkey);
			}
		}
		catch(Exception ex){
			Log.e(tag, ex.getMessage()==null?" no errormessage ":ex.getMessage());
		}
		
		spinner = (Spinner) findViewById(R.id.spinner_poi);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	            String sp_result = parent.getItemAtPosition(pos).toString();
	            // Each selection starts a new search around byPoint, using the chosen item's text
	            // as the keyword. Unlike the other paths, it shows no progress dialog first.
	            PoiNearbyFriends.this.SearchDo(byPoint,sp_result);
	            Log.i("GetHistoryDate","spinner:"+sp_result);
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    });
	}

	/**
	 * Resets both paging counters to 0 so that the next onGetPoiResult takes a fresh page count,
	 * then starts a nearby search with a fixed radius of 1000. A nonzero return means the request
	 * was not issued: the progress dialog is closed and an error dialog is shown whose button
	 * closes the activity through closeav. Results don't come back from this method; they arrive
	 * in onGetPoiResult.
	 */
	void SearchDo(GeoPoint point,String poikey) {
		searchPageCount=0;
		searchCurIndex=0;
		try {
			int iRadius = 1000;
			
			int re=mSearch.poiSearchNearBy(poikey, point, iRadius);
			if(re!= 0){
				closeProgress();
				userDialog dlg=new userDialog(this);
				dlg.showErrorDlg("\u51fa\u9519\u4e86", "\u641c\u7d22\u5468\u8fb9\u8be6\u60c5\u5931\u8d25\uff01", closeav);
			}
			Log.i(tag, " mSearch.poiSearchNearBy " +String.valueOf(re));
			
			Log.i(tag, " SearchDo code end");
		} catch (Exception e) {
			Log.e(tag, "poi err");
			Log.e(tag,"Searchco err"+ (e.getMessage()==null?" Searchdo err no info ":e.getMessage()));
			closeProgress();
		}
		
	}
	/**
	 * Replaces progDialog with a new cancelable spinner dialog. Only the latest dialog is kept, so
	 * closeProgress can dismiss only that one.
	 */
	private void showProgess(){
		progDialog = new ProgressDialog(PoiNearbyFriends.this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u4fe1\u606f...");
		progDialog.show();
	}
	/**
	 * Does nothing if no dialog has been created yet.
	 */
	private void closeProgress(){
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_poi_nearby_friends, menu);
		return true;
	}
}
