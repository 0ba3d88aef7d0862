/*
 * While the screen is resumed it listens to the accelerometer. A strong shake vibrates the phone,
 * and one second later a frame animation, a sound and a message start; five seconds after that
 * FriendsMapView opens with the "bestfeel" extra and this screen closes. Both delays run on one
 * Timer whose tasks only post codes 2 and 1 to handler, so the view work stays on the UI thread.
 */
package com.brivono.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class YaoyiyaoActivity extends Activity implements SensorEventListener {  
    private SensorManager mSensorManager;  
    private Vibrator vibrator;  
    private TimerTask taskShowMap; 
    private TextView tv_yaomsg;
    private ImageView iv;
    private MediaPlayer mediaPlayer01 ;
    private TimerTask taskplay;
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_yaoyiyao); 
        tv_yaomsg=(TextView)findViewById(R.id.tv_yaomsg);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);  
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
        iv=(ImageView)findViewById(R.id.ImageView01);
        iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        btn_close=(Button)findViewById(R.id.btn_exityaoyiyao);
        btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }  
    private Button btn_close;
    /**
     * One timer serves both delays; once onDestroy cancels it, no further task can be scheduled on
     * it.
     */
    private final Timer timer=new Timer();
    /**
     * Code 2 starts the animation step and code 1 the hand-off to the map; other codes are
     * ignored.
     */
    Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		if(msg.what==1){
    			showBestFeelFriend();
    			super.handleMessage(msg);
    		}
    		if(msg.what==2){
    			animate();
    		}
    	}
    };
    
   
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        getMenuInflater().inflate(R.menu.yaoyiyao, menu);  
        return true;  
    }  
    
    /**
     * Unregistering here covers the case where onResume registered the listener again after the
     * shake.
     */
    private void animate(){
    	mSensorManager.unregisterListener(this);
    	//播放动画
    	AnimationDrawable anim=(AnimationDrawable)iv.getBackground();
    	// Stopping first makes start() replay from the first frame even if the animation is
    	// already running.
    	anim.stop();
    	anim.start();
    	tv_yaomsg.setVisibility(View.VISIBLE);
    	playsound();
    	gotoFriendMap();
    }
    
    /**
     * The sound is stopped here because this screen is closing as the map opens.
     */
    private void showBestFeelFriend(){
    	Intent iten=new Intent();
    	iten.putExtra("bestfeel", "true");
    	iten.setClass(this, FriendsMapView.class);
    	this.startActivity(iten);
    	finish();
    	if(mediaPlayer01!=null){
    		mediaPlayer01.stop();
    	}
    }
    
    private void playsound(){
    	 mediaPlayer01 = MediaPlayer.create(this, R.raw.yao);
         mediaPlayer01.start();
    }
    
    private void gotoFriendMap() {  
          taskShowMap = new TimerTask() {  
          public void run() {  
        	  Message message = new Message();      
              message.what = 1;      
              handler.sendMessage(message);    
          }  
          };  
          // Timeline: shake at 0 s, animation and sound at 1 s, map at about 6 s.
          timer.schedule(taskShowMap, 5000); // 5s后   
      } 
    private void gotoPlay() {  
        taskplay = new TimerTask() {  
        public void run() {  
      	  Message message = new Message();      
            message.what = 2;      
            handler.sendMessage(message);    
        }  
        };  
        timer.schedule(taskplay, 1000); // 1s后   
    } 
    
    protected void onPause() {  
        mSensorManager.unregisterListener(this);  
        super.onPause();  
    }  
  
    @Override  
    protected void onResume() {  
        // Listening is limited to the resumed period, so the sensor is not read while the screen
        // is in the background.
        mSensorManager.registerListener(this,  
        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  
        SensorManager.SENSOR_DELAY_NORMAL);  
        super.onResume();  
    }  
    
    
  
    public void onAccuracyChanged(Sensor sensor, int accuracy) {  
 
    }  
  
    public void onSensorChanged(SensorEvent event) {  
  
        int sensorType = event.sensor.getType();  
        float[] values = event.values;  
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {  
            // Fires when x or y acceleration exceeds 14 m/s², more than gravity's 9.81, so a phone
            // lying or held still does not trigger it.
            if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14)) {  
            	
                // stop listening so one shake schedules the animation only once
                mSensorManager.unregisterListener(this);
                // Vibrates for 500 ms as instant feedback; the visible reaction follows a second
                // later through gotoPlay.
                vibrator.vibrate(500);  
                gotoPlay();
                
            }  
        }      
    }  
    @Override
    protected void onStop() {
    	mSensorManager.unregisterListener(this);
    	super.onStop();
    }
    @Override
    protected void onDestroy() {
    	timer.cancel(); // 离开后不再打开地图
    	// The player exists only if a shake reached the animation step.
    	if(mediaPlayer01!=null){
    		mediaPlayer01.release();
    	}
    	super.onDestroy();
    }
 
}
