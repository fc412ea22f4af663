/*
 * Serializable resume record: personal details, contact data, job wishes, and lists of image
 * strings, work-history entries and education entries. The no-argument constructor sets every
 * String to "" and every list to a new empty ArrayList, so a new object has no null fields.
 * isEmpty relies on that: it checks only the name and mobile strings. getSex and getAge return
 * derived values, not the raw stored strings.
 */
package com.torbenex.numb.model;

import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResumeInfo implements Serializable{

	/**
	 * Fixed serialVersionUID; serialized ResumeInfo objects deserialize only while this value
	 * matches.
	 */
	private static final long serialVersionUID = -8517569198905397174L;

	// 姓名
	private String RealName;

	// 性别
	private String Sex;

	// 年龄
	private String Age;

	private String Height;

	// 居住
	private String Live_district;

	// 籍贯
	private String HomeTown;

	// 学历
	private String Education;

	// 联系电话
	private String Mobile;

	// 是否验证
	private String Mobile_audit;

	// 手机图片
	private List<String> ImgList;
	
	// 求职状态
	private String JobStatus;
	
	// 到岗时间
	private String DutyTime;
	
	// 自我描述
	private String Profile;
	
	// 专业技能
	private String Specialty;
	
	// 工作描述
	private String Desc;

	// 邮箱地址
	private String Email;
	
	// QQ号码
	private String QQ;

	// 工作履历列表
	private List<ResumeWorkInfo> ResumeWorkList;
	
	// 教育信息列表
	private List<ResumeEduInfo> ResumeEduList;
	
	// 会员等级
	private String MemberType;
	
	// 期望岗位
	private String ExpectJob;
	
	// 获取头像信息
	private String Avatar;
	
	// 工作经验
	private String Experience;
	
	//简历是否为空
	public boolean isEmpty(){
		// Reports empty when the real name or the mobile number is the empty string; no other
		// field is checked. Example: name "" and mobile filled gives true; both filled gives
		// false.
		boolean state = false, bName, bPhone;

		// Both strings must be non-null here. The constructor starts them as "", but the setters
		// accept null, and a null would make equals throw NullPointerException.
		bName = RealName.equals("");
		bPhone = Mobile.equals("");
		if (bName || bPhone){
            state = true;
        }

		return state;
	}
	
	public ResumeInfo() {
		super();
		// Every String starts as "" rather than null, so getters hand callers no nulls and isEmpty
		// can call equals on a fresh object.
		RealName = "";
		Sex = "";
		Age = "";
		Height = "";
		Live_district = "";
		HomeTown = "";
		Education = "";
		Mobile = "";
		Mobile_audit = "";
		JobStatus = "";
		DutyTime = "";
		Profile = "";
		Specialty = "";
		Email = "";
		QQ = "";
		MemberType = "";
		ExpectJob = "";
		Avatar = "";
		Experience = "";
		Desc = "";
		
		// The lists are created empty through the setters, so callers can add entries at once
		// without a null check.
		setResumeWorkList(new ArrayList<ResumeWorkInfo>());
		setImgList(new ArrayList<String>());
		setResumeEduList(new ArrayList<ResumeEduInfo>());
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getSex() {
		
		// Only an exact match with the male constant returns male; any other stored value,
		// including the initial "", returns the female constant. Example: Sex "" gives
		// SEXNAME_FEMALE.
		return  (Sex.equals(ConstUtil.SEXNAME_MALE))?ConstUtil.SEXNAME_MALE:ConstUtil.SEXNAME_FEMALE;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getAge() {
		// Returns whatever ToolsUtil.getUserAge derives from the stored Age string, not the string
		// itself; setAge stores the raw input, so set and get values can differ.
		return ToolsUtil.getUserAge(Age);
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		Height = height;
	}

	public String getLive_district() {
		return Live_district;
	}

	public void setLive_district(String live_district) {
		Live_district = live_district;
	}

	public String getHomeTown() {
		return HomeTown;
	}

	public void setHomeTown(String homeTown) {
		HomeTown = homeTown;
	}

	public String getEducation() {
		return Education;
	}

	public void setEducation(String education) {
		Education = education;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getMobile_audit() {
		return Mobile_audit;
	}

	public void setMobile_audit(String mobile_audit) {
		Mobile_audit = mobile_audit;
	}

	public List<String> getImgList() {
		// Returns the stored list itself, not a copy, so changes the caller makes to it change
		// this resume.
		return ImgList;
	}

	public void setImgList(List<String> imgList) {
		ImgList = imgList;
	}

	public String getJobStatus() {
		return JobStatus;
	}

	public void setJobStatus(String jobStatus) {
		JobStatus = jobStatus;
	}

	public String getDutyTime() {
		return DutyTime;
	}

	public void setDutyTime(String dutyTime) {
		DutyTime = dutyTime;
	}

	public String getProfile() {
		return Profile;
	}

	public void setProfile(String profile) {
		Profile = profile;
	}

	public String getSpecialty() {
		return Specialty;
	}

	public void setSpecialty(String specialty) {
		Specialty = specialty;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public List<ResumeWorkInfo> getResumeWorkList() {
		// Returns the live work-history list; adding ResumeWorkInfo entries to it changes this
		// resume directly.
		return ResumeWorkList;
	}

	public void setResumeWorkList(List<ResumeWorkInfo> resumeWorkList) {
		ResumeWorkList = resumeWorkList;
	}

	public List<ResumeEduInfo> getResumeEduList() {
		return ResumeEduList;
	}

	public void setResumeEduList(List<ResumeEduInfo> resumeEduList) {
		ResumeEduList = resumeEduList;
	}

	public String getMemberType() {
		return MemberType;
	}

	public void setMemberType(String memberType) {
		MemberType = memberType;
	}

	public String getExpectJob() {
		return ExpectJob;
	}

	public void setExpectJob(String expectJob) {
		ExpectJob = expectJob;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getExperience() {
		return Experience;
	}

	public void setExperience(String experience) {
		Experience = experience;
	}
}
