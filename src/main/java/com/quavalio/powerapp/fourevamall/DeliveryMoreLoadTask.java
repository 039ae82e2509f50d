/*
 * Appends the next page of five delivery rows, continuing from the paging state DeliveryLoadTask
 * set on the activity. loadMoreDeliveries advances savedNum and pageSize by five and caps pageSize
 * at totalCount. It then re-reads the whole table, appending only rows whose match index lies from
 * savedNum up to pageSize. groupData is not cleared here, so earlier pages stay, and onMoreLoaded
 * refreshes the adapter.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.AsyncTask;

import com.quavalio.powerapp.fourevamall.util.LoadingDialog;

class DeliveryMoreLoadTask extends AsyncTask<Void, Void, String[]>{
	final DeliveryActivity activity;
	private DeliveryActivity context;
	private DeliveryActivity dialogContext;
	
	private LoadingDialog progressDialog;


	public DeliveryMoreLoadTask(final DeliveryActivity activity, DeliveryActivity context){
		this.activity = activity;
		this.context = context;
		this.dialogContext = context;
	}


	protected void onMoreLoaded(String[] results){
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		activity.adapter.notifyDataSetChanged();
	}

	protected String[] loadMoreDeliveries(Void params[]){
		activity.dbHelper.open();
		activity.cursor = activity.dbHelper.queryAll();
		
		int i = 0;

		// After a first load (0, 5), one call gives savedNum 5 and pageSize 10. With totalCount 7,
		// pageSize becomes 7, so match indices 5 and 6 are appended. A further call gives 10 and
		// 7, an empty window.
		activity.savedNum += 5;
		activity.pageSize += 5;		
		
		if(activity.pageSize >= activity.totalCount){
			activity.pageSize = activity.totalCount;
		}
		
		while(activity.cursor.moveToNext()){
			if(activity.currentFilter.equals(activity.getString(R.string.s_all))){
				// With the all filter, i counts every row whether or not it is appended, so it is
				// the row's position in the table.
				if(i >= activity.savedNum && i < activity.pageSize){
					activity.rowBuffer.add(Integer.toString(activity.cursor.getInt(activity.cursor.getColumnIndex("_id")))); // group에 id값이 포함됨
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("name")));
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("number")));
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("state")));
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("title")));
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("num")));
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("date")));
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("deli_self")));
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("deli_complete")));
					activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("order_manager")));
					activity.groupData.add(activity.rowBuffer);	
				}
				i++;
			}else{
				// Otherwise only rows whose state equals currentFilter advance i, so the window
				// runs over filtered rows; i > savedNum-1 is the same test as i >= savedNum.
				if(activity.cursor.getString(activity.cursor.getColumnIndex("state")).equals(activity.currentFilter)){
					if(i > activity.savedNum-1 && i < activity.pageSize){
						activity.rowBuffer.add(Integer.toString(activity.cursor.getInt(activity.cursor.getColumnIndex("_id")))); // group에 id값이 포함됨
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("name")));
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("number")));
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("state")));
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("title")));
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("num")));
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("date")));
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("deli_self")));
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("deli_complete")));
						activity.rowBuffer.add(activity.cursor.getString(activity.cursor.getColumnIndex("order_manager")));
						activity.groupData.add(activity.rowBuffer);
					}
					i++;
				}
			}

		}
		activity.cursor.close();

		return null;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return loadMoreDeliveries(params);
	}	

	@Override
	protected void onPostExecute(String[] result) {
		onMoreLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		// Checked before loadMoreDeliveries advances the paging, so no dialog is shown once
		// pageSize has reached totalCount. onMoreLoaded dismisses only a dialog that was created.
		if(activity.pageSize < activity.totalCount){
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			progressDialog = LoadingDialog.createAndShow(dialogContext, "", "", true, false,  null);

		}
	}


}
