/*
 * Shows a list of hour counts such as 1 Hour or 3 Hours and highlights one selected row in grey.
 * The caller passes the first selection to the constructor and changes it later through
 * setSelectedIndex, which redraws the list.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatro.examcountdown.R;

import java.util.List;

public class HourListAdapter extends BaseAdapter {

	int layoutID;
	Activity activity;
	List<Integer> hourList = null;
	/**
	 * Position of the highlighted row; -1 leaves every row transparent.
	 */
	int selectedIndex = 0;
	TextView tvHour;
	RelativeLayout rlContainer;

	public HourListAdapter(Activity activity, List<Integer> list, int ind) {
		this.layoutID = R.layout.hours_list_view_item;
		this.activity = activity;
		hourList = list;
		selectedIndex = ind;
	}

	@Override
	public int getCount() {
		return hourList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Integer stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutID, parent, false);
		}

		tvHour = (TextView) row.findViewById(R.id.tvHour);
		rlContainer = (RelativeLayout) row
				.findViewById(R.id.rlHourListItembackground);

		// Only exactly 1 takes the singular, so 0 shows as 0 Hours.
		if (hourList.get(position).intValue() == 1) {
			tvHour.setText((hourList.get(position).toString()) + " Hour");
		} else {
			tvHour.setText((hourList.get(position).toString()) + " Hours");
		}

		// The background is set in both cases, so a recycled row does not keep an old highlight.
		if ((selectedIndex != -1) && (position == selectedIndex)) {
			rlContainer.setBackgroundColor(Color.parseColor("#E6E6E6"));
		} else {
			rlContainer.setBackgroundColor(Color.TRANSPARENT);
		}

		return row;
	}

}
