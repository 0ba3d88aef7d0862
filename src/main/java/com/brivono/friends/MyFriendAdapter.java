/*
 * Binds a list of FriendModel rows to list items that show the name, the phone number and an
 * expired-service marker, a selection checkbox and four buttons. Per-position checkbox state lives
 * in a static map that the constructor creates and fills with false; getView reads it and each
 * row's listener writes it, and other code can reach it through the static accessors. Three
 * buttons first put only the chosen friend into the shared ArrayListValues.FriendsDIC and show a
 * toast, then start their activity. The info button instead passes a title, coordinates and speed
 * as intent extras.
 */
package com.brivono.friends;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.DorvoVo.ArrayListValues;
import com.DorvoVo.FriendModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友列表适配器
 */
public class MyFriendAdapter extends BaseAdapter
{
	/**
	 * Reassigned on every getView call, so it holds only the holder of the row bound most
	 * recently, not one per row.
	 */
	private FriendViewholder holder = null;
    private LayoutInflater inflater = null;
    private ArrayList<FriendModel> list;
    /**
     * Keyed by list position, not uid; because it is static, each new adapter replaces the map
     * that earlier instances used.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private Context context;
     
    public MyFriendAdapter(ArrayList<FriendModel> list,Context context)
    {
        this.context = context;        
        this.list = list;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initData();
    }
     
    /**
     * Seeds a false entry for every position present at construction, so getView finds a value for
     * each of those rows.
     */
    private void initData(){
        for(int i=0;i<list.size();i++) {
            getIsSelected().put(i,false);
        }
    }
     
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot, not to a friend.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
         
    	
        // Only a brand-new row view inflates the layout and looks up its children; a recycled view
        // brings its holder back through the tag.
        if (convertView==null){
        	holder = new FriendViewholder();
            convertView = inflater.inflate(R.layout.listviewitem, null);
            holder.tv = (TextView)convertView.findViewById(R.id.item_tv);
            holder.cb = (CheckBox)convertView.findViewById(R.id.item_cb);
            holder.btnhis = (Button)convertView.findViewById(R.id.btnhis);
            holder.btninfo = (Button)convertView.findViewById(R.id.btninfo);
            holder.btnloc = (Button)convertView.findViewById(R.id.btnloc);
            holder.btnname = (Button)convertView.findViewById(R.id.btnname); 
            convertView.setTag(holder);
        }
        else{
        	holder = (FriendViewholder)convertView.getTag();
        }
       
        String overdatestr = "";
        if(list.get(position).overdate)
        	overdatestr = "(服务过期)";
        
        holder.tv.setText(list.get(position).friendname + " " + list.get(position).Mtel + overdatestr);
        
        holder.cb.setOnCheckedChangeListener(null); // 复用的行：旧监听不能改写原位置的状态
        holder.cb.setChecked(getIsSelected().get(position));
        holder.uid = list.get(position).uid;
        // Attached only after the box has been set from the map, so the setChecked above does not
        // write back into the map.
        holder.cb.setOnCheckedChangeListener(new checkBoxCheckChangeListener(position));
        
        //button
        holder.btnhis.setOnClickListener(new btnHisClick(position));
        holder.btnloc.setOnClickListener(new btnLocClick(position));
        holder.btninfo.setOnClickListener(new btnInfoClick(position));
        holder.btnname.setOnClickListener(new btnNameClick(position));
        
        // Both branches are needed because a recycled view may still carry the disabled buttons of
        // an expired friend bound earlier.
        if(list.get(position).overdate)
        {
        	holder.btnhis.setEnabled(false);
        	holder.btnloc.setEnabled(false);
        	holder.btninfo.setEnabled(false);
        	holder.btnname.setEnabled(false);
        }
        else
        {
           	holder.btnhis.setEnabled(true);
        	holder.btnloc.setEnabled(true);
        	holder.btninfo.setEnabled(true);
        	holder.btnname.setEnabled(true);
        }
        return convertView;
    }
    
    class checkBoxCheckChangeListener implements CompoundButton.OnCheckedChangeListener
    {
    	private int position ;
    	checkBoxCheckChangeListener(int pos)
    	{
    		position = pos;
    	}
    	
    	/**
    	 * Stores the state under the position captured at bind time, which matches the shown row
    	 * because getView swaps listeners on every bind.
    	 */
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    	{
            if (isChecked){
                getIsSelected().put(position,true);
            }else{
                getIsSelected().put(position,false);
            }   
    	}
    }
    
    /**
     * Clears FriendsDIC first so it holds only this friend, keyed by the uid as a string; the
     * toast falls back to the phone number when the name is empty.
     */
    private void getItemValue(int pos)
    {
        ArrayListValues.FriendsDIC.clear();
        String dickey = String.valueOf(list.get(pos).uid);
        FriendModel option = list.get(pos);
        
    	Toast.makeText(context,"你选中的是:"+ (option.friendname.equals("")? option.Mtel: option.friendname), Toast.LENGTH_LONG).show();
        ArrayListValues.FriendsDIC.put(dickey, option);
    }
    
    class btnHisClick implements View.OnClickListener
    {
    	private int position ;
    	btnHisClick(int pos)
    	{
    		position = pos;
    	}
    	public void onClick(View v) 
    	{
    		getItemValue(position);
    		// getItemValue runs first, so FriendsDIC already holds this friend when the activity
    		// starts.
    		context.startActivity(new Intent(context,GetHistoryDate.class));
    	}
    }
    
    class btnLocClick implements View.OnClickListener
    {
    	private int position ;
    	btnLocClick(int pos)
    	{
    		position = pos;
    	}
    	public void onClick(View v) 
    	{
    		Log.i("MyFriendAdapter", "btnLocClick");
    		getItemValue(position);
    		context.startActivity(new Intent(context,FriendsMapView.class));
    	}
    }
    
    class btnInfoClick implements View.OnClickListener
    {
    	private int position ;
    	btnInfoClick(int pos)
    	{
    		position = pos;
    	}
    	public void onClick(View v) 
    	{
            // Does not touch FriendsDIC; everything the nearby screen receives travels in the
            // extras.
            FriendModel option = list.get(position);	
    		Intent iten = new Intent();
    		iten.putExtra("title","好友"+ (option.friendname.equals("") ? option.Mtel :option.friendname ) + "的周边");
    		// Degrees are scaled by one million and truncated to int, e.g. 30.5 becomes 30500000.
    		iten.putExtra("lat", (int)(option.Latitude * 1E6));
    		iten.putExtra("lng", (int)(option.Longitude * 1E6));
    		// A null Speed is sent as the string "0"; otherwise its string form is sent.
    		iten.putExtra("speed", String.valueOf(option.Speed == null?0:option.Speed));
    		iten.setClass(context, PoiNearbyFriends.class);
    		context.startActivity(iten); 
    		 
    	}
    }
    
    class btnNameClick implements View.OnClickListener
    {
    	private int position ;
    	btnNameClick(int pos)
    	{
    		position = pos;
    	}
    	public void onClick(View v) 
    	{
    		getItemValue(position);
    		context.startActivity(new Intent(context,SetFriendNickName.class));
    		
    	}
    }
    
    
    /**
     * Static, so the selection map can be read or swapped without an adapter instance; a
     * swapped-in map needs an entry for every position getView binds.
     */
    public static HashMap<Integer, Boolean> getIsSelected() 
    {
        return isSelected;
    }
 
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) 
    {
        MyFriendAdapter.isSelected = isSelected;
    }
	

}
