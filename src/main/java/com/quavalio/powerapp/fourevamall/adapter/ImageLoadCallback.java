package com.quavalio.powerapp.fourevamall.adapter;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Tracks one row's image by position, posting each event to loadingLayout so that the change runs
 * on the UI thread.
 */
class ImageLoadCallback implements com.a.a.b.f.a_2 {
	final PushHistoryAdapter owner;
	final int position;

	ImageLoadCallback(PushHistoryAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	// 로딩 표시를 띄운다
	@Override
	public void a(String imageUri, View view) {
		// The view is reached through owner.holder when this is posted, not through the view
		// passed in.
		owner.holder.loadingLayout.post(new ShowLoadingRunnable(this));
	}

	// 받은 이미지의 크기를 기록한다
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		owner.holder.loadingLayout.post(new SetImageSizeRunnable(this, loadedImage));
	}

	// 이미지 영역을 비운다
	@Override
	public void a(String imageUri, View view, com.a.a.b.a.b reason) {
		owner.holder.loadingLayout.post(new ClearPushImageRunnable(this));
	}

	// 로딩 표시를 숨긴다
	@Override
	public void b(String imageUri, View view) {
		owner.holder.loadingLayout.post(new HideLoadingRunnable(this));
	}
}
