package com.quavalio.powerapp.fourevamall;

import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;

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
				
				Integer group_expand_state = 0;
				try {
					group_expand_state = (Integer) new DeliveryTrackingTask(activity, activity).execute(groupPosition, null, null).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				
				if( group_expand_state == -1){
					Toast.makeText(activity, "아직 배송업체에 인계되지 않았거나, 조회되지 않은 상태입니다.", Toast.LENGTH_SHORT).show();
					activity.adapter.notifyDataSetChanged();
				}else if(group_expand_state == -2){
					Toast.makeText(activity, "직접배달/수령 배송한 상품 입니다.", Toast.LENGTH_SHORT).show();
					activity.adapter.notifyDataSetChanged();
				}


			}
		}
	}
}
