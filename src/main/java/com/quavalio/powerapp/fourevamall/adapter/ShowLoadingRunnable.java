package com.quavalio.powerapp.fourevamall.adapter;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
	final ImageLoadCallback callback;

	ShowLoadingRunnable(ImageLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// This acts on the holder of the row that asked for the image.
		callback.holder.loadingLayout.setVisibility(View.VISIBLE);
	}
}
