/*
 * Carries the full detail of one article as a mutable bean over ArticleBase: author, intro, cover,
 * status text, a vip flag, counters, chapter count, content type, fisrtCid, the newest chapter's
 * cid, index, name and time, plus a collect flag and plNum. It declares no constructor, so
 * instances come from the implicit no-argument one and are filled field by field through the
 * setters.
 */
package com.cc222.model;

/**
 * Until a setter runs, int fields read 0, booleans false and Strings null, so a caller cannot tell
 * a real 0 cid or count from one that was never set.
 */
public class ArticleLarge extends ArticleBase {
	private String author;
	private String intro;
	private String coverImg;
	private String fullStatus;
	private boolean isVip;
	private int userShoucang;
	private int userTuijian;
	private int viewCount;
	private int chapters;
	private String contentType;
	private int fisrtCid;
	private String newChapterName;
	private int newChapterIndex;
	/**
	 * newChapterTime is kept as a String, so no date parsing, validation or ordering happens in
	 * this class.
	 */
	private String newChapterTime;
	private int newCid;
	private boolean isCollect;
	private int plNum;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getFisrtCid() {
		return fisrtCid;
	}

	public void setFisrtCid(int fisrtCid) {
		this.fisrtCid = fisrtCid;
	}

	public String getFullStatus() {
		return fullStatus;
	}

	public void setFullStatus(String fullStatus) {
		this.fullStatus = fullStatus;
	}

	/**
	 * As with isCollect/setCollect below, the setter drops the is prefix, so bean-style tools name
	 * this property vip.
	 */
	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public int getUserShoucang() {
		return userShoucang;
	}

	public void setUserShoucang(int userShoucang) {
		this.userShoucang = userShoucang;
	}

	public int getUserTuijian() {
		return userTuijian;
	}

	public void setUserTuijian(int userTuijian) {
		this.userTuijian = userTuijian;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getChapters() {
		return chapters;
	}

	public void setChapters(int chapters) {
		this.chapters = chapters;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getNewCid() {
		return newCid;
	}

	public void setNewCid(int newCid) {
		this.newCid = newCid;
	}

	public int getNewChapterIndex() {
		return newChapterIndex;
	}

	public void setNewChapterIndex(int newChapterIndex) {
		this.newChapterIndex = newChapterIndex;
	}

	public String getNewChapterName() {
		return newChapterName;
	}

	public void setNewChapterName(String newChapterName) {
		this.newChapterName = newChapterName;
	}

	public String getNewChapterTime() {
		return newChapterTime;
	}

	public void setNewChapterTime(String newChapterTime) {
		this.newChapterTime = newChapterTime;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public int getPlNum() {
		return plNum;
	}

	public void setPlNum(int plNum) {
		this.plNum = plNum;
	}
}
