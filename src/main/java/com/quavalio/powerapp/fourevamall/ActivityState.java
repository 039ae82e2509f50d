package com.quavalio.powerapp.fourevamall;

/**
 * Phase of the activity's pick and upload flow. UploadResultHandler forwards a non-JSON response
 * only in COMPLETE.
 */
public enum ActivityState {

	INIT,

	GALLY,

	/* 사용자 설정 화면 */
	SETTING,

	FILE_UPLOAD,

	/* 업로드 완료 되고 pickState가 null로 변경되기 이전 상태 */
	COMPLETE,

}
