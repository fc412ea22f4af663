/*
 * Holds one job (area, company, time, title, salary and job id) together with the friends linked
 * to it by an invite, kept as four parallel string lists. All state comes through setters. The
 * lists are returned and replaced as they are, so callers may append to them directly.
 */
package com.torbenex.numb.model;

import java.util.ArrayList;
import java.util.List;

/*
 * 邀请信息：一个职位及被邀请（或发出邀请）的好友
 */
public class UserInviteInfo {

	// 地区
	private String Area;

	// 公司名称
	private String Company;

	// 发布时间
	private String Datatime;

	// 职位名称
	private String Position;

	// 薪资
	private String Salary;

	// 职位ID
	private String JobId;

	// 邀请记录ID（只有收到的邀请才有）
	private String Oid;

	/**
	 * The friend lists run in parallel: index i of each list is the same friend. They start
	 * empty, because the sent-invite list never fills Sexs.
	 */
	private List<String> Ids = new ArrayList<String>();

	private List<String> Urls = new ArrayList<String>();

	private List<String> Names = new ArrayList<String>();

	private List<String> Sexs = new ArrayList<String>();

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getDatatime() {
		return Datatime;
	}

	public void setDatatime(String datatime) {
		Datatime = datatime;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getSalary() {
		return Salary;
	}

	public void setSalary(String salary) {
		Salary = salary;
	}

	public String getJobId() {
		return JobId;
	}

	public void setJobId(String jobId) {
		JobId = jobId;
	}

	public String getOid() {
		return Oid;
	}

	public void setOid(String oid) {
		Oid = oid;
	}

	/**
	 * Returns the live list, so adding to it changes this object; keep index i aligned across
	 * every list that is filled.
	 */
	public List<String> getIds() {
		return Ids;
	}

	/**
	 * The setter accepts any list, null included, and that value then replaces the empty default.
	 */
	public void setIds(List<String> ids) {
		Ids = ids;
	}

	public List<String> getUrls() {
		return Urls;
	}

	public void setUrls(List<String> urls) {
		Urls = urls;
	}

	public List<String> getNames() {
		return Names;
	}

	public void setNames(List<String> names) {
		Names = names;
	}

	/**
	 * Stays empty for sent invites, so reading it by an index taken from Ids must check its size
	 * first.
	 */
	public List<String> getSexs() {
		return Sexs;
	}

	public void setSexs(List<String> sexs) {
		Sexs = sexs;
	}

}
