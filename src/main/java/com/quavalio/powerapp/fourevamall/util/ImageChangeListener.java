package com.quavalio.powerapp.fourevamall.util;

/**
 * ScaleImageView 의 이미지가 비었는지/채워졌는지 알려 받는 리스너.
 */
public interface ImageChangeListener {

	/**
	 * @param empty 이미지가 null 로 지워졌으면 true
	 */
	void onEmptyStateChanged(boolean empty);
}
