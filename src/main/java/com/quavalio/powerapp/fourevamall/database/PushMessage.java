/*
 * Holds one push history row. The constructor keeps the id, message body, title, key and load URL,
 * and leaves the image URL, registration date and check flag unstored.
 */
package com.quavalio.powerapp.fourevamall.database;

/**
 * Description : the newest push history row, as read by AppUtils.getLatestPushMessage
 *
 */
public class PushMessage {

	public int id;
	public String body;
	public String title;
	public String messageKey;
	public String linkUrl;

	public PushMessage(int id, String msg, String title, String imgUrl, String regDate, String key, String loadUrl, String checkYn) {
		this.id = id;
		this.body = msg;
		this.title = title;
		this.messageKey = key;
		this.linkUrl = loadUrl;
	}
}
