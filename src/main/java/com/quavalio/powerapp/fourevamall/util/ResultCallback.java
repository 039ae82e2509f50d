package com.quavalio.powerapp.fourevamall.util;

/**
 * Fragment의 AsyncTask에서 MainActivity에 결과를 넘겨주기 위한 콜백 인터페이스
 *
 */
public interface ResultCallback {
	/**
	 * Called with the task's result string.
	 */
	public void onResult(String result);
}
