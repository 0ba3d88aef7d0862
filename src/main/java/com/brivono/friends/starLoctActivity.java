/*
 * Starts the app's location reporting service when this screen opens, and again when the button is
 * pressed, and reports the outcome with a toast. Each request first asks ActivityManager whether
 * LocationReportService is already running, so pressing the button while it runs only shows a
 * "running" toast instead of starting it twice.
 */
package com.brivono.friends;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

public class starLoctActivity extends Activity {

	private Button btnser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_loc);
		btnser=(Button)findViewById(R.id.btnSer);
		startlocationSer("com.baidu.dfdc_location.service","定位");
		startlocationSer("com.baidu.location.service.LocRPS","位置发送服务");
		
		btnser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 startlocationSer("com.baidu.dfdc_location.service","定位");
				 startlocationSer("com.baidu.location.service.LocRPS","位置发送服务");
			}
		});
	} 
	
	
	
	
	 /**
	  * Both calls start the same LocationReportService; serviceName only changes the toast text.
	  * The success toast means startService returned without throwing, because the service itself
	  * starts asynchronously.
	  */
	 private void startlocationSer(String serviceAppName,String serviceName){
			if(!isServiceRunning(starLoctActivity.this,LocationReportService.class.getName())){
				try{
			        Intent intent = new Intent(starLoctActivity.this, LocationReportService.class);
			        startService(intent);
					Toast.makeText(starLoctActivity.this, "启动"+serviceName+"服务成功",Toast.LENGTH_LONG).show();
				}catch(Exception err){
					Toast.makeText(starLoctActivity.this, serviceName+"服务启动失败",Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(starLoctActivity.this, serviceName+"服务运行中......",Toast.LENGTH_LONG).show();
			}
		}
		
    /**
     * Scans every running service that ActivityManager reports and compares full class names
     * exactly; an empty list returns false at once. On newer Android versions getRunningServices
     * lists only the caller's own services, which still covers this app's own service class.
     */
    private boolean isServiceRunning(Context mContext,String className) {  
          boolean isRunning = false;  
          ActivityManager activityManager = (ActivityManager)  
                   mContext.getSystemService(Context.ACTIVITY_SERVICE);  
          List<ActivityManager.RunningServiceInfo> serviceList   
                   = activityManager.getRunningServices(Integer.MAX_VALUE);  
          if (!(serviceList.size()>0)) {  
            return false;  
          }
          for (int i=0; i<serviceList.size(); i++) {  
            if (serviceList.get(i).service.getClassName().equals(className) == true) {  
              isRunning = true;  
              break;  
            }  
          }  
          Log.i("Checkcompleted!", "service is running?=="+isRunning);
          return isRunning;  
    } 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_loc, menu);
		return true;
	}

}
