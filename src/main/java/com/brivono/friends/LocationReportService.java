package com.brivono.friends;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.http.HttpString;
import com.brivono.friends.beans.GpsLocData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 该类实现将客户端定位数据通过http上传服务器
 * 
 * 1.该类通过百度定位SDK得到定位信息(xy,精度等等)，之后，将定位信息(打包成json数据)通过http上传服务器
 *
 */
public class LocationReportService extends Service {
	public static  int sendLocInterval = 0;
	private static final Logger LOGGER = Logger.getLogger(LocationReportService.class.getSimpleName());
	private LocationClient mLocClient;
	private RSLocationListenner myListener = new RSLocationListenner(this);
	private String TAG=LocationReportService.class.getSimpleName();
	private String tag="LocationReportService";
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	private void ShowSetNetWindow(String msg) {
		if(FriendLocationApp.NetErrorMsgNum<3)
		{
			FriendLocationApp.NetErrorMsgNum++;
			//状态栏通知：
			String ns = Context.NOTIFICATION_SERVICE; 
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns); 
			// 定义Notification的各种属性 
			CharSequence tickerText = "网络不可用"; //状态栏显示的通知文本提示 
			
			Notification notify1 = new Notification(R.drawable.netconnectico, tickerText,System.currentTimeMillis()); 
			notify1.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知 
			notify1.defaults = Notification.DEFAULT_ALL; // 使用全部默认提醒 

			// 设置通知的事件消息 
			CharSequence contentTitle = "网络设置"; //通知栏标题 
			CharSequence contentText = "您的网络可能不可用,需要设置"; //通知栏内容 
			//打开一个新Activity
			Intent notificationIntent = new Intent(this, NetCheckMsgWindow.class); 
			notificationIntent.putExtra("msg", msg);
			PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0); 
			//状态栏点击事件处理
			notify1.setLatestEventInfo(this, contentTitle, contentText,contentItent); 

			//把Notification传递给NotificationManager 
			mNotificationManager.notify(292, notify1); 	
		}

	}	
	@Override
	public void onCreate() {
		super.onCreate();
		sendLocInterval = AppSettings.getLocationInterval(this);
		LOGGER.debug("\nLocationReportService.onCreate!\n");

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		FriendLocationApp.CurUserName= AppSettings.getPhone(this);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendLocInterval = AppSettings.getLocationInterval(this);
		setLocationOption();
		mLocClient.start();
		mLocClient.requestLocation();
		Log.i(tag,"LocationReportService onStartCommand...");
		return START_STICKY;
	}
	@Override
	public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 自定义的百度LocationListener类(用于回调监听定位)
	 * 
	 *
	 */
	public class RSLocationListenner implements BDLocationListener {
		private Context context;

		public RSLocationListenner(Context cont) {
			context = cont;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				LOGGER.debug("location is null");
				return;
			}
		String phone = FriendLocationApp.CurUserName;
			 
			if (  TextUtils.isEmpty(phone))
			{ 
				 Log.e(TAG,"当前用户未设置");
				 LOGGER.debug("当前用户未设置,不能上传");
				 }
			    
				else{
					FriendLocationApp.lastGeoPoint = new GeoPoint((int)(location.getLatitude() * 1E6),(int) (location.getLongitude() * 1E6));

					String post_data = GpsLocData.fromLocation(phone, location).toJson();					
					LOGGER.debug("onReceiveLocation开始上传...");	
					upLoadLocationData(post_data, context);
				}
			}
		 


		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
	}
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.dfdc_location.service");// 服务的包名
		option.setPoiExtraInfo(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setScanSpan(sendLocInterval * 60 * 1000);// 设置上传定位结果时间间隔，单位毫秒
		option.setPriority(1);
		option.setPoiNumber(5);
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
    		  
			case 100:
				//打开网络设置
				try {
					 locUtility.setNetworkMethod(LocationReportService.this, "");
					
				} catch (Exception ex) {
					Log.i(TAG,"打开网络设置失败"+( ex.getMessage()==null?" null ":ex.getMessage()));
				}

				break; 
			 
			default:
				break;
			}
		}
	};

	public void upLoadLocationData(final String gpsLocJson, Context cont) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				flag = "失败";
				try {

					String DEFAULT_SERVER_URL = "http://t2.gps-server.example/UserCenter/ClientDoWith/ReceiveGPSData.aspx";
					String resultstr = HttpString.doPost(DEFAULT_SERVER_URL, gpsLocJson);
					String strerr="";
					if (resultstr.contains("succ")) {
						LOGGER.debug("上传成功！" + gpsLocJson);
						
						
						flag = "成功";
						FriendLocationApp.NetErrorMsgNum=0;
						
						} 
					else {
						if(resultstr.length()>=512){
							LOGGER.debug("上传失败！返回异常:" + resultstr.substring(0,511)+"...... 余下未截取!");
						 ShowSetNetWindow("WIFI 未登录，不能访问网络!现在改变网络设置?");}
						else{LOGGER.debug("上传失败！返回异常:" + resultstr);}
						strerr="上传失败！返回异常:" + resultstr;
						
						AppSettings.saveCURERROR(LocationReportService.this, strerr);
					}
				} catch (Exception e) {
					Log.e(TAG, "上传失败");
					String err= (e==null||e.getMessage()==null)?"null":e.getMessage();
					if(( err.contains("Connection to")&&err.contains("refused") )
							||err.contains("Unable to resolve host") )
					{ShowSetNetWindow("连接网络出现错误");
					}
					else{Log.e(tag,"err 未能获取明确原因");}
					
					String logtext="上传失败！数据："+gpsLocJson +" \n原因："+err;
					LOGGER.debug(logtext);
					AppSettings.saveCURERROR(LocationReportService.this, logtext);
					
					e.printStackTrace();
				}
				sendIntervalCheck(flag);
			}
		});
		t.start();
	}

	private String flag = "失败";
	private void sendIntervalCheck(String succ) {
		Date end = new Date();// 结束时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd H:m:s");
		String curtime=df.format(end);
		if (FriendLocationApp.lastSendTime != null) {
			 
			String lasttime=df.format(FriendLocationApp.lastSendTime);
 
			long between = (end.getTime() - FriendLocationApp.lastSendTime.getTime());// 得到两者的毫秒数
			String logtext= "\n上次："+ lasttime+";\n本次："+ curtime+"\n间隔"
					+String.valueOf(between/1000)+"秒,要求:"+String.valueOf(sendLocInterval*60)+"秒";
			Log.i(TAG,logtext);
			if(between/1000>sendLocInterval*60+30){
				
				LOGGER.debug(logtext+succ);
			}
		}
		FriendLocationApp.lastSendTime = end;
	}

}
