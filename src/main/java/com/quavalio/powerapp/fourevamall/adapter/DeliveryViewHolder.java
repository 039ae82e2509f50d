/*
 * Text views of one delivery row; group rows set only the group fields, and child rows only the
 * child ones.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.widget.TextView;

/**
 * 배송현황 리스트 Cell 구성요소
 * 
 * 
 */
class DeliveryViewHolder {
	public TextView childDate;
	public TextView childSite;
	public TextView childState;
	public TextView groupTitle;
	public TextView groupDate;
	public TextView groupState;
}
