/*
 * Feeds an expandable list from two raw lists: groups, whose elements are lists of strings, and
 * children, whose elements are also lists of strings. Group rows show a title, date and state read
 * from fixed offsets in a group's list. Child rows show entries 0, 1 and 3 of a child list. Both
 * row kinds share one holder class and one holder field, and reuse views through the view tag.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.R;

import java.util.ArrayList;

/**
 * 배송현황 리스트 어댑터
 *
 */
public class DeliveryListAdapter extends BaseExpandableListAdapter {

	/**
	 * Each element is itself an ArrayList of strings, read by fixed index in getGroupView.
	 */
	private ArrayList groups = null;
	private ArrayList children = null;
	private LayoutInflater inflater = null;
	@SuppressWarnings("unused")
	private Context context;
	/**
	 * Holder of the row bound most recently; it is reassigned on every getChildView and
	 * getGroupView call.
	 */
	private DeliveryViewHolder holder = null;

	public DeliveryListAdapter(Context context, ArrayList groups,
			ArrayList children) {
		inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
		this.context = context;
	}

	public String getGroupText(int groupPosition) {
		return (String) ((ArrayList) groups.get(groupPosition)).get(groupPosition);
	}

	/**
	 * Returns an empty string instead of throwing when either index is out of range, after
	 * printing the stack trace.
	 */
	public String getChildText(int groupPosition, int childPosition) {
		String text = "";
		try {
			text = (String) ((ArrayList) children.get(groupPosition)).get(childPosition);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return text;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildText(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A view is inflated only when no recycled one is given; the holder kept in its tag saves
		// repeated view lookups.
		if (convertView == null) {
			holder = new DeliveryViewHolder();
			convertView = inflater.inflate(R.layout.sub_row, parent, false);
			holder.childDate = (TextView) convertView.findViewById(R.id.c_date);
			holder.childSite = (TextView) convertView.findViewById(R.id.c_site);
			holder.childState = (TextView) convertView
					.findViewById(R.id.c_state);
			convertView.setTag(holder);
		} else {
			holder = (DeliveryViewHolder) convertView.getTag();
		}
		// Reads entries 0, 1 and 3 of the child list at index childPosition; any missing entry
		// yields an empty string through getChildText.
		holder.childDate.setText(getChildText(childPosition, 0));
		holder.childSite.setText(getChildText(childPosition, 1));
		holder.childState.setText(getChildText(childPosition, 3));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupText(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new DeliveryViewHolder();
			convertView = inflater.inflate(R.layout.delivery_list_row, parent,
					false);
			holder.groupTitle = (TextView) convertView
					.findViewById(R.id.tv_group);
			holder.groupDate = (TextView) convertView.findViewById(R.id.cd_date);
			holder.groupState = (TextView) convertView.findViewById(R.id.cd_state);
			convertView.setTag(holder);
		} else {
			holder = (DeliveryViewHolder) convertView.getTag();
		}
		String state = "";
		
		// Both branches read offset groupPosition*10 plus 1 for the title, 6 for the date and 3
		// for the state: group 0 reads 1, 6 and 3, and group 2 reads 21, 26 and 23. These reads
		// throw when the list is shorter.
		if(groupPosition == 0){
			holder.groupTitle.setText((CharSequence) ((ArrayList) groups.get(groupPosition)).get(1));
			holder.groupDate.setText((CharSequence) ((ArrayList) groups.get(groupPosition)).get(6));
			state = (String) ((ArrayList) groups.get(groupPosition)).get(3);
		}else{
		holder.groupTitle.setText((CharSequence) ((ArrayList) groups.get(groupPosition)).get(groupPosition*10+1));
		holder.groupDate.setText((CharSequence) ((ArrayList) groups.get(groupPosition)).get(groupPosition*10+6));
		state = (String) ((ArrayList) groups.get(groupPosition)).get(groupPosition*10+3);
		}
		holder.groupState.setText(state);
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
