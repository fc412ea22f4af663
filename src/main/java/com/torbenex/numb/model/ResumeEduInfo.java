/*
 * One education record of a resume: school, degree, speciality and a start and end time, all as
 * strings, with no checks or logic.
 */
package com.torbenex.numb.model;

import java.io.Serializable;

/* 教育信息部分 */
public class ResumeEduInfo implements Serializable {

	/**
	 * Keep this value fixed; ResumeInfo carries these in Intent extras, and changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5236087519273436128L;

	// 学校名称
	private String CollegeName;

	// 学历
	private String Degree;

	/**
	 * Start and end times are plain text, as the server sends them.
	 */
	private String StartTime;

	/**
	 * Stored exactly as given, like StartTime, so a caller that compares or sorts records must
	 * parse both itself.
	 */
	private String EndTime;

	// 专业
	private String Speciality;

	/**
	 * null until setCollegeName is called.
	 */
	public String getCollegeName() {
		return CollegeName;
	}

	public void setCollegeName(String collegeName) {
		CollegeName = collegeName;
	}

	public String getDegree() {
		return Degree;
	}

	public void setDegree(String degree) {
		Degree = degree;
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

	public String getSpeciality() {
		return Speciality;
	}

	public void setSpeciality(String speciality) {
		Speciality = speciality;
	}

}
