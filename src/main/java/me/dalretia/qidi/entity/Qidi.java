/*
 * One Qidi record as stored on Bmob: display texts, media links, two counters, and relations to
 * the Zan and Star rows that point at it.
 */
package me.dalretia.qidi.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

/**
 * 启迪视频
 */
public class Qidi extends BmobObject {
	private String title;
	private String content;
	private String type;
	private String source;
	/**
	 * Comma-separated; the tests store "a,b" and expect the main screen to show each tag on its
	 * own, split by tabs.
	 */
	private String tags;
	private String large;
	private String medium;
	private String video;
	private String url;
	/**
	 * Counters stored with the record; after one like and one star MainScreenTest expects both at
	 * 1, and after starring then unstarring, stars is back at 0.
	 */
	private Long zans;
	private Long stars;
	/**
	 * The relations have setters only: they are written when Zan or Star rows are linked, and
	 * queries reach them through addWhereRelatedTo with these field names.
	 */
	private BmobRelation zan;
	private BmobRelation star;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getZans() {
		return zans;
	}

	public void setZans(Long zans) {
		this.zans = zans;
	}

	public Long getStars() {
		return stars;
	}

	public void setStars(Long stars) {
		this.stars = stars;
	}

	public void setZan(BmobRelation zan) {
		this.zan = zan;
	}

	public void setStar(BmobRelation star) {
		this.star = star;
	}
}
