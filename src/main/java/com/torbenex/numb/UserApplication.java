/*
 * Keeps a set of app-wide flags, a message counter and a job string in the Application object,
 * which Android creates once per process before any screen, so every part of the app that reaches
 * it sees the same values. Callers set a flag when something happens, such as a resume change or a
 * click, and later read it to decide what to do; no flag resets by itself. The getters and setters
 * only read and write fields, with no locking.
 */
package com.torbenex.numb;

import android.app.Application;

public class UserApplication extends Application {
	private boolean updateFriendList = false;
	/**
	 * Starts as an empty string rather than null, so getJob returns "" until setJob is called;
	 * setJob stores whatever it is given, null included.
	 */
	private String job = "";
	/**
	 * 登录者简历是否刷新
	 */
	private boolean isResumeExtFlush = false;

	/**
	 * Album counterpart of isResumeExtFlush; setAllFalse clears both of them together.
	 */
	private boolean isAlbumResumeFlush = false;

	/**
	 * 重定义监听响应是否成功的Boolean值
	 */
	private boolean ismessage = false;
	/**
	 * 点击强化简历的职位信息：判断是否是点击过
	 */
	private boolean isjobclick = false;
	/**
	 * 点击强化简历的教育经历：判断是否是点击过
	 */
	private boolean isteachclick = false;
	/**
	 * 点击强化简历的培训经历：判断是否是点击过
	 */
	private boolean istrainclick = false;
	/**
	 * 点击强化简历的资格证书：判断是否是点击过
	 */
	private boolean iscertificateclick = false;
	/**
	 * 点击强化简历的其他信息：判断是否是点击过
	 */
	private boolean isotherclick = false;
	/**
	 * 点击强化简历添加工作经验:判断是否点击过
	 */
	private boolean isaddclick = false;

	/**
	 * 职位收藏，取消收藏，职位举报 判断是否相应过
	 */
	private boolean isRead = false;
	/**
	 * 申请职位的判断词（判断是否有投递过简历）
	 */
	private boolean isApply = false;

	/**
	 * 用来记录提示新消息的数量
	 */
	private int newsint;

	/**
	 * apply申请职位的判断词
	 * 
	 * @return the isApply
	 */
	public boolean isApply() {
		return isApply;
	}

	/**
	 * 设置申请职位投递的词
	 * 
	 * @param isApply
	 *            the isApply to set
	 */
	public void setApply(boolean isApply) {
		this.isApply = isApply;
	}

	/**
	 * 判断职位收藏
	 * 
	 * @return the isRead
	 */
	public boolean isRead() {
		return isRead;
	}

	/**
	 * 设置职位收藏
	 * 
	 * @param isRead
	 *            the isRead to set
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isIsaddclick() {
		return isaddclick;
	}

	public void setIsaddclick(boolean isaddclick) {
		this.isaddclick = isaddclick;
	}

	public boolean isIsmessage() {
		return ismessage;
	}

	public void setIsmessage(boolean ismessage) {
		this.ismessage = ismessage;
	}

	public boolean isIsjobclick() {
		return isjobclick;
	}

	public void setIsjobclick(boolean isjobclick) {
		this.isjobclick = isjobclick;
	}

	public boolean isIsteachclick() {
		return isteachclick;
	}

	public void setIsteachclick(boolean isteachclick) {
		this.isteachclick = isteachclick;
	}

	public boolean isIstrainclick() {
		return istrainclick;
	}

	public void setIstrainclick(boolean istrainclick) {
		this.istrainclick = istrainclick;
	}

	public boolean isIscertificateclick() {
		return iscertificateclick;
	}

	public void setIscertificateclick(boolean iscertificateclick) {
		this.iscertificateclick = iscertificateclick;
	}

	public boolean isIsotherclick() {
		return isotherclick;
	}

	public void setIsotherclick(boolean isotherclick) {
		this.isotherclick = isotherclick;
	}

	/**
	 * Starts at 0 as the int field default; setNewsint stores any value, negatives included.
	 */
	public int getNewsint() {
		return newsint;
	}

	public void setNewsint(int newsint) {
		this.newsint = newsint;
	}

	/**
	 * Clears only the two resume refresh flags; the click, read, apply and message flags, the
	 * counter and the job keep their values.
	 */
	public void setAllFalse() {
		this.isResumeExtFlush = false;
		this.isAlbumResumeFlush = false;
	}

	public boolean isUpdateFriendList() {
		return updateFriendList;
	}

	public void setUpdateFriendList(boolean updateFriendList) {
		this.updateFriendList = updateFriendList;
	}

	public boolean isAlbumResumeFlush() {
		return isAlbumResumeFlush;
	}

	public void setAlbumResumeFlush(boolean isAlbumResumeFlush) {
		this.isAlbumResumeFlush = isAlbumResumeFlush;
	}

	public boolean isResumeExtFlush() {
		return isResumeExtFlush;
	}

	public void setResumeExtFlush(boolean isResumeExtFlush) {
		this.isResumeExtFlush = isResumeExtFlush;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}
}
