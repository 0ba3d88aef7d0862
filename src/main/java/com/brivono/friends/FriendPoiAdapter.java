/*
 * Binds nearby-place records to list rows that show the name, distance and address.
 */
package com.brivono.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DorvoVo.FriendPoiModel;

import java.util.ArrayList;

/**
 * 周边信息列表适配器
 */
public class FriendPoiAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private ArrayList<FriendPoiModel> list;
	private LayoutInflater inflater;

	public FriendPoiAdapter(ArrayList<FriendPoiModel> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated only when convertView is null. Otherwise the recycled row is reused
	 * and only its three texts are replaced.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_friendpoi, null);
		}
		FriendPoiModel poi = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_poititle)).setText(poi.poiname);
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(poi.distance);
		((TextView) convertView.findViewById(R.id.tv_poiaddr)).setText(poi.addr);
		return convertView;
	}
}
