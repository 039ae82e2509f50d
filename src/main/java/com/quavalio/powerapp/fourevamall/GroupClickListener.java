/*
 * Group-click handler for the delivery list; returning false lets ExpandableListView apply its
 * default expand or collapse handling to the clicked group.
 */
package com.quavalio.powerapp.fourevamall;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final DeliveryActivity activity;

	GroupClickListener(final DeliveryActivity activity){
		this.activity = activity;
	}



	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		parent.getExpandableListAdapter().getGroupCount();
		parent.getExpandableListAdapter().getChildrenCount(groupPosition);

		return false;
	}
}
