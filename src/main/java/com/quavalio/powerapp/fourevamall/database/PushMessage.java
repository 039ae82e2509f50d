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

	public PushMessage(int _id, String msg, String title, String imgurl, String regdate, String key, String loadurl, String check_yn) {
		this.id = _id;
		this.body = msg;
		this.title = title;
		this.messageKey = key;
		this.linkUrl = loadurl;
	}
}
