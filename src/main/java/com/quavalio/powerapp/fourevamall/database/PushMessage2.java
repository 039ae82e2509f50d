/*
 * Holds one push history entry for display. Its public fields mirror the pushhistory columns, with
 * getters and setters around them, plus private read and clicked flags and a pushKey field kept
 * next to the public key field. status and count start at 0, and the class neither converts
 * between fields nor checks their values.
 */
package com.quavalio.powerapp.fourevamall.database;

/**
 * Description : Push history entry
 *
 */
public class PushMessage2 {

	public int status = 0;
	public int id;
	public String title;
	public String msg;
	/**
	 * Separate from the public key field: setPushKey and setKey write different fields.
	 */
	private String pushKey;
	private boolean read;
	private boolean clicked;
	public String imgUrl;
	public String regDate;
	public String key;
	public String loadUrl;
	public String ctp;
	/**
	 * Holds the check_yn text as stored, such as the table default 'N', not a boolean.
	 */
	public String checkYn;
	public int count = 0;

	public String getCheckYn () { return checkYn; }

	public void setId(int id) {
		this.id = id;
	}

	public void setCheckYn(String checkYn) { this.checkYn = checkYn; }

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getPushKey () {return pushKey;}
	public void setStatus (int status) { this.status = status; }

	public void setPushKey (String pushKey) { this.pushKey = pushKey; }

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public int getId() {
		return id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle(){
		return this.title;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg(){
		return this.msg;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl(){
		return this.imgUrl;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getRegDate(){
		return this.regDate;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey(){
		return this.key;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getLoadUrl(){
		return this.loadUrl;
	}

	public void setCtp(String ctp) {
		this.ctp = ctp;
	}

	public String getCtp(){
		return this.ctp;
	}

	public int getStatus() {
		return status;
	}

	public int getCount() {
		return count;
	}

	public boolean isRead() {
		return read;
	}

	public boolean isClicked() {
		return clicked;
	}
}
