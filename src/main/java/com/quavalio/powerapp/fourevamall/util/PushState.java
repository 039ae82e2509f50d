package com.quavalio.powerapp.fourevamall.util;

/**
 * 푸시여부 상태(CRM수신여부/푸시수신여부)를 나타냅니다.
 *
 */
enum PushState {
	/**
	 * Each constant pairs CRM consent with push consent as Y or N.
	 */
	CRMY_PUSHY, // CRM수신Y|푸시Y
	CRMY_PUSHN, // CRM수신Y|푸시N
	CRMN_PUSHY, // CRM수신N|푸시Y
	CRMN_PUSHN 	// CRM수신N|푸시N
}
