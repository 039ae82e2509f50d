/*
 * Lists delivery orders in an ExpandableListView, with counters per state and filter buttons.
 * loadData opens DeliveryDao, empties its table and starts DeliveryFetchTask. populateList reads
 * every row, counts the states that match the s_order, s_delivery and s_complete strings, and
 * keeps at most pageSize rows for the adapter. Filter clicks set currentFilter and totalCount
 * before starting DeliveryLoadTask, and coming to rest at the list's end starts
 * DeliveryMoreLoadTask.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.adapter.DeliveryListAdapter;
import com.quavalio.powerapp.fourevamall.database.DeliveryDao;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class DeliveryActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private ImageView closeButton;
	private ImageView wholeButton;
	private ImageView orderButton;
	private ImageView deliverButton;
	private ImageView completeButton;

	private int groupCount;

	private TextView wholeCountView, orderCountView, deliverCountView,
			completeCountView;

	// 그룹 항목들, 그룹에 포함된 자식들을 저장 할 리스트 와 신규 리스트
	ArrayList<ArrayList<String>> groupData = null;
	/**
	 * Set by loadData to a new empty list, which is passed to the adapter as the child data.
	 */
	ArrayList childData = null;
	ArrayList filteredItems = null;
	DeliveryListAdapter adapter = null;
	String deliComplete;
	/**
	 * Always holds one of the s_all, s_order, s_delivery or s_complete strings; it is set by
	 * onCreate and by the filter buttons.
	 */
	public String currentFilter;
	ExpandableListView listView;
	Cursor cursor;
	DeliveryDao dbHelper;
	String deliNum;
	String orderManager;
	/**
	 * These start at 0, and the code shown only ever increments them, in populateList.
	 */
	private int orderCount = 0;
	private int deliverCount = 0;
	private int completeCount = 0;
	int totalCount;
	int savedNum = 0;
	/**
	 * Number of rows populateList places in the list; rows beyond the first 5 are counted but not
	 * shown.
	 */
	int pageSize = 5;
	String deliCode;
	String productName;
	ArrayList<String> rowBuffer;

	String deliSelf;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.delivery_activity);

		// Close Button
		closeButton = (ImageView) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
		// Category Filter Button
		wholeButton = (ImageView) findViewById(R.id.btn_whole);
		wholeButton.setOnClickListener(this);
		orderButton = (ImageView) findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);
		deliverButton = (ImageView) findViewById(R.id.btn_deliver);
		deliverButton.setOnClickListener(this);
		completeButton = (ImageView) findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(this);
		wholeCountView = (TextView) findViewById(R.id.text_whole);
		orderCountView = (TextView) findViewById(R.id.text_order);
		deliverCountView = (TextView) findViewById(R.id.text_deliver);
		completeCountView = (TextView) findViewById(R.id.text_complete);
		// The filter starts as all before the first load.
		currentFilter = getString(R.string.s_all);
		// Elements to Allocate
		bindListView();
		loadData();
	}

	/*** Data Loader Section ***/
	private void loadData() {

		groupData = new ArrayList();
		childData = new ArrayList();
		// dbHelper
		dbHelper = new DeliveryDao(this);
		dbHelper.open();
		// dbHelper clear table
		dbHelper.deleteAll();
		new DeliveryFetchTask(this, this).execute();
	}

	final void populateList() {

		cursor = dbHelper.queryAll();
		rowBuffer = new ArrayList();
		// rowCount counts every row, but only rows 0 to pageSize-1 are buffered. For example, 12
		// rows are all counted by state, yet only 5 reach groupData.
		int rowCount = 0;
	
		while (cursor.moveToNext()) {

			// 전체/주문접수 or 배송 or 배송완료
			AppUtils.logMessage(LogLevel.INFO,
					"state :" + cursor.getString(cursor.getColumnIndex("state")));
			if (cursor.getString(cursor.getColumnIndex("state")).equals(
					getString(R.string.s_order))) {
				orderCount++;
			}
			if (cursor.getString(cursor.getColumnIndex("state")).equals(
					getString(R.string.s_delivery))) {
				deliverCount++;
			}
			if (cursor.getString(cursor.getColumnIndex("state")).equals(
					getString(R.string.s_complete))) {
				completeCount++;
			}
			// add row items to buffer
			if (rowCount < pageSize) {
				AppUtils.logMessage(LogLevel.INFO, "saveNum : " + savedNum);
				// Ten values per row, always in this order: _id, name, number, state, title, num,
				// date, deli_self, deli_complete, order_manager.
				rowBuffer.add(Integer.toString(cursor.getInt(cursor
						.getColumnIndex("_id"))));
				rowBuffer.add(cursor.getString(cursor
						.getColumnIndex("name")));
				rowBuffer.add(cursor.getString(cursor
						.getColumnIndex("number")));
				rowBuffer.add(cursor.getString(cursor
						.getColumnIndex("state")));
				rowBuffer.add(cursor.getString(cursor
						.getColumnIndex("title")));
				rowBuffer.add(cursor.getString(cursor
						.getColumnIndex("num")));
				rowBuffer.add(cursor.getString(cursor
						.getColumnIndex("date")));
				rowBuffer.add(cursor.getString(cursor
						.getColumnIndex("deli_self")));
				rowBuffer
						.add(cursor.getString(cursor
								.getColumnIndex("deli_complete")));
				rowBuffer
						.add(cursor.getString(cursor
								.getColumnIndex("order_manager")));
				groupData.add(rowBuffer);
			}
			rowCount++;
	
		}
		
		// The total counts only the three known states, so a row with any other state is in no
		// counter. For example, 3 order, 2 delivery, 1 complete and 1 other show a total of 6.
		totalCount = orderCount + deliverCount + completeCount;

		wholeCountView.setText(Integer.toString(totalCount));
		orderCountView.setText(Integer.toString(orderCount));
		deliverCountView.setText(Integer.toString(deliverCount));
		completeCountView.setText(Integer.toString(completeCount));

		cursor.close();
		adapter = new DeliveryListAdapter(this, groupData, childData);

		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);

		// Counts the groups the new adapter reports.
		groupCount = adapter.getGroupCount(); // 그룹 개수를 반환

		listView.setOnGroupClickListener(new GroupClickListener(this)); // 그룹 클릭 이벤트
		listView.setOnGroupExpandListener(new GroupExpandListener(this)); // 그룹 펼칠 경우
		listView.setOnScrollListener(this);

	}

	private void bindListView() {

		listView = (ExpandableListView) findViewById(R.id.elv_list);
	}

	/** 그룹들 접기 */
	public void collapseAllGroups() {
		// Requires populateList to have created the adapter first.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++)
			listView.collapseGroup(i);
	}

	public static boolean isNumeric(String str) {
		// Matches one or more ASCII digits and nothing else: 123 is true, while an empty string,
		// -1 and 1.5 are false.
		Pattern pattern = Pattern.compile("^[0-9]+$");
		return pattern.matcher(str).matches();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_close: {
			this.finish();
			break;
		}
		case R.id.btn_whole: {
			// 전체
			currentFilter = getString(R.string.s_all);
			// The whole filter sets totalCount to the sum of the three state counts; the other
			// buttons set it to a single count.
			totalCount = orderCount + deliverCount + completeCount;
			new DeliveryLoadTask(this, this).execute();
			break;
		}
		case R.id.btn_order: {
			// 주문접수
			currentFilter = getString(R.string.s_order);
			totalCount = orderCount;
			new DeliveryLoadTask(this, this).execute();
			break;
		}
		case R.id.btn_deliver: {
			// 배송중
			currentFilter = getString(R.string.s_delivery);
			totalCount = deliverCount;
			new DeliveryLoadTask(this, this).execute();
			break;
		}
		case R.id.btn_complete: {
			// 배송완료
			currentFilter = getString(R.string.s_complete);
			totalCount = completeCount;
			new DeliveryLoadTask(this, this).execute();
			break;
		}
		}
	}

	/**
	 * True while the last item is visible. onScroll sets it, and onScrollStateChanged acts on it
	 * once scrolling stops.
	 */
	private boolean loadingMore = false;

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// For example, with 10 items, first visible 6 and 4 visible, 6+4 >= 10 counts as the end.
		// An empty list never counts as the end.
		if ((totalItemCount > 0)
				&& (firstVisibleItem + visibleItemCount >= totalItemCount)) {
			loadingMore = true;
		} else {
			loadingMore = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int state) {
		
		// Checking only at rest starts one load when a scroll ends, rather than one for each
		// scroll callback.
		if (state == SCROLL_STATE_IDLE) {
			
			if (loadingMore) {
				new DeliveryMoreLoadTask(this, this).execute();
			}
		}
	}

}
