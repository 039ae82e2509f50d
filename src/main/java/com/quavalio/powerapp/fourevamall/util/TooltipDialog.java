/*
 * Translucent dialog without a title bar that shows the tooltip image; a tap on the image goes to
 * the given click listener and a leftward swipe dismisses the dialog. The swipe state sits in
 * package-private fields so that SwipeDismissListener can update it.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavalio.powerapp.fourevamall.R;

public class TooltipDialog extends Dialog {
	private ImageView tooltipImage;
	private View.OnClickListener clickListener;
	
	/**
	 * Written only by SwipeDismissListener; when it is false, the next touch event is taken as the
	 * start of a new gesture.
	 */
	boolean swiping;
	float downX;
	float upX;
	
	DismissCallback dismissCallback;
	
	public TooltipDialog(Context context, View.OnClickListener listener, DismissCallback callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.clickListener = listener;
		this.dismissCallback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_dialog);
		
		tooltipImage = (ImageView) findViewById(R.id.tooltip_imageView);
		tooltipImage.setOnTouchListener(new SwipeDismissListener(this));
		tooltipImage.setOnClickListener(clickListener);
	}
}
