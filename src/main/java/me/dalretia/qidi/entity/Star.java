/*
 * A user's saved favourite: a copy of the Qidi's title, content, type and source, plus the two ids
 * that tie the row to that Qidi and to the user.
 */
package me.dalretia.qidi.entity;

import cn.bmob.v3.BmobObject;

/**
 * 收藏: id is the Qidi's objectId, userId the user's.
 */
public class Star extends BmobObject {
	private Qidi qidi;
	private String id;
	private String userId;
	/**
	 * MainScreenTest expects this copied content cut to 200 characters, even when the Qidi's HTML
	 * runs to 510.
	 */
	private String content;
	private String title;
	private String type;
	private String source;

	public Qidi getQidi() {
		return qidi;
	}

	public void setQidi(Qidi qidi) {
		this.qidi = qidi;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
