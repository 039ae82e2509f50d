/*
 * Keeps at most one delivery group open. When a group expands, every other group is collapsed, and
 * a DeliveryTrackingTask is started once, for the expanded group's position.
 */
package com.quavalio.powerapp.fourevamall;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final DeliveryActivity activity;

	GroupExpandListener(final DeliveryActivity activity){
		this.activity = activity;
	}


	@Override
	public void onGroupExpand(int groupPosition) {
		int groupCount = activity.adapter.getGroupCount();
		for (int i=0; i<groupCount; i++) {
			if (i != groupPosition) {
				activity.listView.collapseGroup(i);
			}else{
				// The tracking task shows the order's rows, or says why there are none, when it ends
				new DeliveryTrackingTask(activity, activity).execute(groupPosition, null, null);
			}
		}
	}
}
