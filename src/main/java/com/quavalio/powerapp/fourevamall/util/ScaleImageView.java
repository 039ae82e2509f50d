/*
 * An ImageView that sizes itself to match its drawable's aspect ratio. onMeasure uses the measure
 * specs to choose whether width or height is the fixed side, then computes the other side from the
 * drawable's intrinsic size. With no drawable, or an intrinsic width of zero, it falls back to
 * ImageView's own measuring. The bitmap and drawable setters tell an optional ImageChangeListener
 * whether the image is now empty.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 이미지 표시를 위한 커스텀 imageView 입니다.
 *
 */
public class ScaleImageView extends ImageView {

	/**
	 * Kept across measure passes: when both specs are UNSPECIFIED, the previous choice stays.
	 */
	private boolean widthFixed = false;

	private ImageChangeListener imageChangeListener;
	
	public ScaleImageView(Context context) {
		super(context);
		applyDefaultScale();
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaultScale();
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDefaultScale();
	}
	
	private void applyDefaultScale()
	{
		setScaleType(ScaleType.CENTER_INSIDE);
	}
	
	public ImageChangeListener getImageChangeListener() {
		return imageChangeListener;
	}
	
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);        
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        
        if(widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST)
        	widthFixed = true;
        else if(heightSpecMode == MeasureSpec.EXACTLY || heightSpecMode == MeasureSpec.AT_MOST)
        	widthFixed = false;
        
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0) {
        	if(widthFixed) {
        		int iw = getDrawable().getIntrinsicWidth();
        		int ih = getDrawable().getIntrinsicHeight();
        		
        		// For example, a 400 px width spec and an 800×600 image give 400×300; with a 200
        		// px height spec, the height is capped at 200 and the width becomes 200*800/600 =
        		// 266.
        		int nh = widthSpecSize * ih / iw;
        		int nw = widthSpecSize;
        		
        		// A height spec size of 0 is treated as no limit.
        		if(heightSpecSize > 0 && nh > heightSpecSize)
        		{
        			nh = heightSpecSize;
        			nw = heightSpecSize * iw / ih;
        		}
        		
        		// Replaces the constructor's CENTER_INSIDE once width is the fixed side.
        		setScaleType(ScaleType.CENTER_CROP);
        		setMeasuredDimension(nw, nh);
        	} else {
        		// 상위 레이아웃의 상하 패딩만큼 높이를 줄인다.
        		int paddingTop = 0;
        		int paddingBottom = 0;
        		
        		// The grandparent is cast to LinearLayout, so any other parent type there throws
        		// ClassCastException.
        		if (getParent() != null && getParent().getParent() != null) {
        			paddingTop += ((LinearLayout)getParent().getParent()).getPaddingTop();
            		paddingBottom += ((LinearLayout)getParent().getParent()).getPaddingBottom();
        		}
        		
        		// Width follows height by the aspect ratio, and height is reduced by the
        		// grandparent's padding. For example, height 500 with 10+10 padding gives 480
        		// tall, and an 800×600 image gives 666 wide.
        		setMeasuredDimension(heightSpecSize * getDrawable().getIntrinsicWidth()
        				/ getDrawable().getIntrinsicHeight(), heightSpecSize - (paddingTop + paddingBottom));
        	}
        } else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		
		// The listener receives true when the image was cleared with null.
		if (imageChangeListener != null)
			imageChangeListener.onEmptyStateChanged(bm == null);
	}

	public void setImageChangeListener(ImageChangeListener imageChangeListener) {
		this.imageChangeListener = imageChangeListener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		if (imageChangeListener != null)
			imageChangeListener.onEmptyStateChanged(drawable == null);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

}
