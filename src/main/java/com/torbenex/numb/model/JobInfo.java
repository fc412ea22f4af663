/*
 * Serializable record of one job posting: an integer id plus sixteen String fields covering
 * salary, job, company, area, address and contact details. The constructor fills every field in
 * one call, and each field has a plain getter and setter with no checks or conversion.
 */
package com.torbenex.numb.model;

import java.io.Serializable;

/*
 * 职位信息详细类
 */
public class JobInfo implements Serializable{

	/**
	 * Fixed serialVersionUID; serialized JobInfo objects deserialize only while this value
	 * matches.
	 */
	private static final long serialVersionUID = 485725618671369207L;

	private int JobId;
	
	/**
	 * Salary is a String, not a number, so it is stored and returned exactly as supplied, with no
	 * parsing or range check.
	 */
	private String Salary;
	
	private String JobName;
	
	/**
	 * Also a String, so any text is accepted here and no numeric conversion happens in this class.
	 */
	private String Number;
	
	private String Education;
	
	private String Experience;
	
	private String CompanyName;
	
	private String JobContents;
	
	private String CompanyContents;
	
	private String Trade;
	
	private String Nature;
	
	private String Scale;
	
	private String Audit;
	
	private String Area;
	
	private String Address;
	
	private String ContactName;
	
	private String ContactTel;

	
	/**
	 * Arguments are positional and all but the first are Strings, so swapping two of them still
	 * compiles and silently stores values in the wrong fields; keep callers in this exact order.
	 */
	public JobInfo(int jobId, String salary, String jobName, String number,
			String education, String experience, String companyName,
			String jobContents, String companyContents, String trade,
			String nature, String scale, String audit, String area,
			String address, String contactName, String contactTel) {
		super();
		JobId = jobId;
		Salary = salary;
		JobName = jobName;
		Number = number;
		Education = education;
		Experience = experience;
		CompanyName = companyName;
		JobContents = jobContents;
		CompanyContents = companyContents;
		Trade = trade;
		Nature = nature;
		Scale = scale;
		Audit = audit;
		Area = area;
		Address = address;
		ContactName = contactName;
		ContactTel = contactTel;
	}

	public int getJobId() {
		return JobId;
	}

	public void setJobId(int jobId) {
		JobId = jobId;
	}

	public String getSalary() {
		return Salary;
	}

	public void setSalary(String salary) {
		Salary = salary;
	}

	public String getJobName() {
		return JobName;
	}

	public void setJobName(String jobName) {
		JobName = jobName;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getEducation() {
		return Education;
	}

	public void setEducation(String education) {
		Education = education;
	}

	public String getExperience() {
		return Experience;
	}

	public void setExperience(String experience) {
		Experience = experience;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getJobContents() {
		return JobContents;
	}

	public void setJobContents(String jobContents) {
		JobContents = jobContents;
	}

	public String getCompanyContents() {
		return CompanyContents;
	}

	public void setCompanyContents(String companyContents) {
		CompanyContents = companyContents;
	}

	public String getTrade() {
		return Trade;
	}

	public void setTrade(String trade) {
		Trade = trade;
	}

	public String getNature() {
		return Nature;
	}

	public void setNature(String nature) {
		Nature = nature;
	}

	public String getScale() {
		return Scale;
	}

	public void setScale(String scale) {
		Scale = scale;
	}

	public String getAudit() {
		return Audit;
	}

	public void setAudit(String audit) {
		Audit = audit;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getContactTel() {
		return ContactTel;
	}

	public void setContactTel(String contactTel) {
		ContactTel = contactTel;
	}
}
