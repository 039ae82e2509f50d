package com.quavalio.powerapp.fourevamall.adapter;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Tracks one row's image by position, posting each event to loadingLayout so that the change runs
 * on the UI thread.
 */
class ImageLoadCallback implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final PushHistoryAdapter owner;
	final int position;

	ImageLoadCallback(PushHistoryAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	// 로딩 표시를 띄운다
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The view is reached through owner.holder when this is posted, not through the view
		// passed in.
		owner.holder.loadingLayout.post(new ShowLoadingRunnable(this));
	}

	// 받은 이미지의 크기를 기록한다
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		owner.holder.loadingLayout.post(new SetImageSizeRunnable(this, loadedImage));
	}

	// 이미지 영역을 비운다
	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
		owner.holder.loadingLayout.post(new ClearPushImageRunnable(this));
	}

	// 로딩 표시를 숨긴다
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		owner.holder.loadingLayout.post(new HideLoadingRunnable(this));
	}
}
