/*
 * Serializable record of one work-history entry, used as an element of ResumeInfo's work list:
 * company name and profile, jobs, achievements, and start and end times, each a String with a
 * plain getter and setter.
 */
package com.torbenex.numb.model;

import java.io.Serializable;

/* 工作信息部分 */
public class ResumeWorkInfo implements Serializable {

	private static final long serialVersionUID = -6571472769967582390L;

	private String CompanyName;

	private String CompanyProfile;
	
	private String Jobs;
	
	private String Achievements;
	
	/**
	 * There is no constructor that sets defaults, so every field stays null until its setter runs.
	 * Times are free text with no format or order check between start and end.
	 */
	private String StartTime;
	
	private String EndTime;

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getCompanyProfile() {
		return CompanyProfile;
	}

	public void setCompanyProfile(String companyProfile) {
		CompanyProfile = companyProfile;
	}

	public String getJobs() {
		return Jobs;
	}

	public void setJobs(String jobs) {
		Jobs = jobs;
	}

	public String getAchievements() {
		return Achievements;
	}

	public void setAchievements(String achievements) {
		Achievements = achievements;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

}
