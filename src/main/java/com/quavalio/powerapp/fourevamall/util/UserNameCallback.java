/*
 * Single method that UserNameFetchTask calls after saving the fetched name.
 */
package com.quavalio.powerapp.fourevamall.util;

/**
 * UserNameFetchTask에서 호출하는 method가 선언된 interface
 */
public interface UserNameCallback {
	public void onComplete();
}
