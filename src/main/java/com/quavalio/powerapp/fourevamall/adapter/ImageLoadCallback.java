package com.quavalio.powerapp.fourevamall.adapter;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Tracks one row's image by position, posting each event to the loadingLayout of the row that asked
 * for it so that the change runs on the UI thread.
 */
class ImageLoadCallback implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final PushHistoryAdapter owner;
	final int position;
	final PushHistoryViewHolder holder;

	ImageLoadCallback(PushHistoryAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
		this.holder = owner.holder;
	}

	// 로딩 표시를 띄운다
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The view is reached through the holder bound with this callback, not through the view
		// passed in.
		holder.loadingLayout.post(new ShowLoadingRunnable(this));
	}

	// 받은 이미지의 크기를 기록한다
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.loadingLayout.post(new SetImageSizeRunnable(this, loadedImage));
	}

	// 이미지 영역을 비운다
	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
		holder.loadingLayout.post(new ClearPushImageRunnable(this));
	}

	// 로딩 표시를 숨긴다
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		holder.loadingLayout.post(new HideLoadingRunnable(this));
	}
}
