/*
 * Plain holder for one resume entry and its attached images, read and written only through getters
 * and setters, with no logic of its own.
 */
package com.torbenex.numb.data;

import java.util.List;

/**
 * One entry of the detailed resume (work 201, education 202 or training 203) with the images
 * attached to it. The text fields are reused per type: for education Companyname is the school,
 * Companyprofile the speciality, Jobs the major and Degree the education level; for training Companyname
 * is the agency, Companyprofile the description, Jobs the major and Achievements the course.
 */
public class UserPersonal {

	private String Id;

	private String Pid;

	/**
	 * Start and end are kept as text; nothing here checks their format or their order.
	 */
	private String Start;

	private String Endtime;

	private String Companyname;

	private String Companyprofile;

	private String Jobs;

	private String Degree;

	private String Achievements;

	/**
	 * The image lists run in parallel and stay null when the entry list has no images, so
	 * callers test getImagefiles() for null.
	 */
	private List<String> Oids;

	/**
	 * Entry i of Imagefiles belongs with entry i of Oids and of Otimes; the setters do not check
	 * that the lengths match.
	 */
	private List<String> Imagefiles;

	private List<String> Otimes;

	/**
	 * The no-argument constructor leaves every field null, the image lists included.
	 */
	public UserPersonal() {
		super();
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getPid() {
		return Pid;
	}

	public void setPid(String pid) {
		Pid = pid;
	}

	public String getStart() {
		return Start;
	}

	public void setStart(String start) {
		Start = start;
	}

	public String getEndtime() {
		return Endtime;
	}

	public void setEndtime(String endtime) {
		Endtime = endtime;
	}

	public String getCompanyname() {
		return Companyname;
	}

	public void setCompanyname(String companyname) {
		Companyname = companyname;
	}

	public String getCompanyprofile() {
		return Companyprofile;
	}

	public void setCompanyprofile(String companyprofile) {
		Companyprofile = companyprofile;
	}

	public String getJobs() {
		return Jobs;
	}

	public void setJobs(String jobs) {
		Jobs = jobs;
	}

	public String getDegree() {
		return Degree;
	}

	public void setDegree(String degree) {
		Degree = degree;
	}

	public String getAchievements() {
		return Achievements;
	}

	public void setAchievements(String achievements) {
		Achievements = achievements;
	}

	/**
	 * Returns the stored list itself, so changes to it change this entry.
	 */
	public List<String> getOids() {
		return Oids;
	}

	public void setOids(List<String> oids) {
		Oids = oids;
	}

	/**
	 * May be null, as noted on the list fields; test it before reading Oids or Otimes by index.
	 */
	public List<String> getImagefiles() {
		return Imagefiles;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes by the caller show up here.
	 */
	public void setImagefiles(List<String> imagefiles) {
		Imagefiles = imagefiles;
	}

	public List<String> getOtimes() {
		return Otimes;
	}

	public void setOtimes(List<String> otimes) {
		Otimes = otimes;
	}

}
