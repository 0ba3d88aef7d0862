package com.brivono.friends;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetHistoryDate extends Activity {

	private int mYear;
	private int mMonth;
	private int mDay;
	
	private int mHour;
	private int mMinute;
	private Button btnSearch;
	private Button btnback;
	
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;
	
	private EditText et_date;
	private EditText et_time;
	private EditText et_enddt;
	private Spinner spinner;

	private static final String[] distanceOptions = { "50米","100米","500米","1000米","全部"};
	private ArrayAdapter<String> adapter;

 
	private String sp_result;

	private int CURRENTSET = 1;
	
    private String tag="GetHistoryDate";
    //时间间隔
	private int TIME_JIANGE=3;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_history_date);
		
		//绑定控件
		et_date=(EditText) findViewById(R.id.ethisdate);
		et_time=(EditText) findViewById(R.id.ethistime);
		et_enddt=(EditText) findViewById(R.id.et_enddt);
		btnSearch=(Button)findViewById(R.id.btnSearch);
		btnback=(Button)findViewById(R.id.btnback);
	   Date date=new Date();
	   Calendar cal =Calendar.getInstance();
	    cal.setTime(date);
	    cal.add(Calendar.HOUR, -TIME_JIANGE);
		setTimeOfDay(cal);
		setDateTime(cal);
		spinner=(Spinner)this.findViewById(R.id.sp_Precision);
		//日期对话框触发
		et_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg=new Message();
				msg.what=SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		//时间对话框触发
		et_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg=new Message();
				msg.what=SHOW_TIMEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		
		
	
		//返回按钮
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//确定按钮
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String str_startdt= et_date.getText()+" "+et_time.getText();
				String str_enddt=et_enddt.getText().toString();
				
				if (TextUtils.isEmpty(str_enddt) || TextUtils.isEmpty(str_startdt)){
					final userDialog dialog = new userDialog(GetHistoryDate.this);
			    	dialog.showErrorDlg("请设置日期", "您还没有设置日期和时间", null);
							
				}
				else{
					Intent iten =new Intent();
					 
					iten.putExtra("s_datetime", str_startdt);
					iten.putExtra("e_datetime", str_enddt);
					iten.putExtra("Precision", sp_result);
					iten.setClass(GetHistoryDate.this, FriendHistoryMap.class);
					GetHistoryDate.this.startActivity(iten);
					GetHistoryDate.this.finish();
			 	
				}
			}
		});
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
            public void onItemSelected(AdapterView<?> parent, View arg1, 
                    int pos, long id) { 
            	sp_result=parent.getItemAtPosition(pos).toString();
            	 if (sp_result.equals("全部"))
            		 sp_result="5000";
            	 Log.i("GetHistoryDate","spinner:"+sp_result);
            } 
            public void onNothingSelected(AdapterView<?> arg0) { 
            } 
        });

	}
  
	private void setDateTime(Calendar c) {
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}
	private void setTimeOfDay(Calendar c) {
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		updateTimeDisplay();
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, 
					int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDateDisplay();
			}
		};

		private TimePickerDialog.OnTimeSetListener mTimeSetListener =
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

					mHour = hourOfDay;
					mMinute = minute;
					updateTimeDisplay();
					
				}
			};
			Handler dateandtimeHandler=new Handler(){

	        public void handleMessage(Message msg){
	        switch (msg.what) {
	            case SHOW_DATAPICK:
	            	 showDialog(DATE_DIALOG_ID);
	                break; 
	            case SHOW_TIMEPICK:
	            	showDialog(TIME_DIALOG_ID);
	                break;
	            default:
	                break;
	            }
	        }
			};
		private void updateTimeDisplay() {
			et_time.setText(
					new StringBuilder()
					.append(mHour<10?"0"+mHour :mHour).append(":")
					.append(mMinute<10?"0"+mMinute:mMinute).append(":")
					.append("00"));
		
			setENDTIME(2);
		}
		// 根据开始日期和时间计算结束时间；curset为1且未设置时间时弹出时间选择
		private void setENDTIME(int curset) {
			if (TextUtils.isEmpty(et_date.getText())){
				}
			else{
				if(TextUtils.isEmpty(et_time.getText())){
					if(curset==1){
						Message msg=new Message();
						msg.what=SHOW_TIMEPICK;
						dateandtimeHandler.sendMessage(msg);
						
					}
				}
				else{
				DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 
				try { 
				      Calendar calendar=Calendar.getInstance();  
				Date d1=df.parse(et_date.getText()+" "+et_time.getText()); 
				calendar.setTime(d1);
				calendar.add(Calendar.HOUR_OF_DAY,TIME_JIANGE);
				Date d2=calendar.getTime(); 
				                  
				et_enddt.setText(df.format(d2));

				}catch(Exception e){ 
				Log.e(tag, "日期计算错误"+e.getMessage());
				} 
				
				}
			}
		}
		@Override
		protected Dialog onCreateDialog(int id) {
			switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener,
						mYear, mMonth, mDay);
			case TIME_DIALOG_ID:
				return new TimePickerDialog(this, mTimeSetListener,
						mHour, mMinute, true);
			}
			return null;
		}

		@Override
		protected void onPrepareDialog(int id, Dialog dialog) {
			switch (id) {
			case DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
			case TIME_DIALOG_ID:
				((TimePickerDialog) dialog).updateTime(mHour, mMinute);
				break;
			}
		}
		private void updateDateDisplay() {
			et_date.setText(
					new StringBuilder()
					// Month is 0 based so add 1
					.append(mYear).append("-")
					.append(mMonth + 1<10?"0"+(mMonth+1) :mMonth+1).append("-")
					.append(mDay<10?"0"+mDay:mDay));
			setENDTIME(1);
		}
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_get_history_date, menu);
			return true;
		}

}
