/*
 * Holds a user's settings and profile as Strings, plus the key-name constants those settings are
 * stored under. The avatar is held twice: as a Bitmap (userIcon) and as Base64 JPEG text
 * (UserAvatar). setUserIcon and setUserAvatar each rewrite the other field, so the two stay in
 * step whichever setter is used. userIcon is transient, so only the text survives serialization.
 * After deserialization, call setUserAvatar(getUserAvatar()) to rebuild the Bitmap.
 */
package com.torbenex.numb.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/*
 * 用户信息配置表
 */
public class UserConfigInfo implements Serializable{

	/**
	 * Fixed serialVersionUID; serialized UserConfigInfo objects deserialize only while this value
	 * matches.
	 */
	private static final long serialVersionUID = -651842569160038166L;

	/**
	 * Key strings rather than values; if a key string changes, entries written under the old
	 * string are no longer found by lookups that use the new one.
	 */
	public static final String USERNOLOGE = "userNoLogin";//当前登录用户未登录时显示提示所用
	
	public static final String USERID = "userId";//存储ID
	
	public static final String USERNAME = "userName";//存储UserName

	public static final String USERPASSWORD = "userPassword";// 存储UserPwd
	
	public static final String USERAVATAR = "userAvatar";// 存储用户头像编码

	public static final String USERICON = "userIcon";// 存储用户头像

	public static final String USERAREA = "userArea";// 存储用户工作地区

	public static final String USERPOSITION = "userPosition";// 用户工作岗位

	public static final String USERSALARY = "userSalary";// 用户期望工资

	public static final String USERAREAID = "userAreaId";// 用户期望工作地区ID

	public static final String USERPOSITIONID = "userPositionId";// 用户期望工作岗位ID

	public static final String USERTRADEID = "userTradeId";// 用户期望行业ID

	public static final String USERSALARYID = "userSalaryId";// 用户期望工资ID
	
	public static final String USERSEX = "UserSex";// 用户性别
	
	public static final String USERREALNAME = "UserRealName";// 用户真实姓名
	
	public static final String USERBIRTHDATE = "UserBirthDate";// 用户出生日期
	
	public static final String USERMOBILE = "userMobile";// 用户手机号码
	
	public static final String USERLIVEDISTRICT = "userLivedistrict";// 用户居住地址
	
	public static final String USEREXPERIENCE = "userExperience";// 用户工作经验

	private String userId;// 用户ID

	private String userName;// 用户名

	private String userPassword;// 用户密码
	
	/**
	 * Bitmap is not Serializable, so this field is transient and comes back null after
	 * deserialization; UserAvatar carries the image across instead.
	 */
	private transient Bitmap userIcon;// 用户头像

	private String userArea;// 当前用户期望工作地区

	private String userPosition;// 当前用户期望岗位

	private String userSalary;// 当前用户期望工资
	
	private String userAreaId;// 当前用户期望工作地区ID

	private String userPositionId;// 当前用户期望岗位ID

	private String userSalaryId;// 当前用户期望工资ID
	
	private String userTradeId;//当前用户期望行业ID
	
	private String UserAvatar;// 获取头像编码信息
	
	private String UserRealName;// 用户真实姓名
	
	private String UserSex;// 用户性别
	
	private String UserBirthDate;// 用户出生日期
	
	private String userMobile;// 用户手机号码
	
	private String userLivedistrict;// 用户居住地址
	
	private String userExperience;// 用户工作经验

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public Bitmap getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(Bitmap userIcon) {
		
		// The Bitmap is stored before encoding, so getUserIcon returns the same object that was
		// passed in, not a re-decoded copy.
		this.userIcon = userIcon;
		// A null icon leaves strIcon as "", so UserAvatar becomes "" rather than null, and
		// setUserAvatar later treats it as no image.
		String strIcon = "";
		if (userIcon != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 100. JPEG has no alpha channel, so transparent areas do
			// not survive a later decode through setUserAvatar.
			userIcon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] byteIcon = baos.toByteArray();
			// Base64.DEFAULT inserts line breaks into long output; Base64.decode with the same
			// flag in setUserAvatar accepts them.
			strIcon = Base64.encodeToString(byteIcon, Base64.DEFAULT);	
		}
		
		UserAvatar = strIcon;		
		
	}

	public String getUserAvatar() {
		return UserAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		// The text is stored first, then decoded into userIcon, so both fields describe the same
		// image after this call.
		this.UserAvatar = userAvatar;		
		
		Bitmap bmp = null;
		
		// A null or "" avatar skips decoding and sets userIcon to null. Example: setUserIcon(null)
		// stores "", which comes back here as a null Bitmap.
		if(userAvatar != null && !userAvatar.equals("")){
			// Base64.decode throws IllegalArgumentException when the text is not valid Base64, so
			// malformed input makes this setter throw.
			byte[] images = Base64.decode(userAvatar.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(images);
			// BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
			// valid Base64 that is not an image still leaves userIcon null.
			bmp = BitmapFactory.decodeStream(bais);
		}
		
		this.userIcon = bmp;
	}

	public String getUserArea() {
		return userArea;
	}

	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}

	public String getUserPosition() {
		return userPosition;
	}

	public void setUserPosition(String userPosition) {
		this.userPosition = userPosition;
	}

	public String getUserSalary() {
		return userSalary;
	}

	public void setUserSalary(String userSalary) {
		this.userSalary = userSalary;
	}

	public String getUserAreaId() {
		return userAreaId;
	}

	public void setUserAreaId(String userAreaId) {
		this.userAreaId = userAreaId;
	}

	public String getUserPositionId() {
		return userPositionId;
	}

	public void setUserPositionId(String userPositionId) {
		this.userPositionId = userPositionId;
	}

	public String getUserSalaryId() {
		return userSalaryId;
	}

	public void setUserSalaryId(String userSalaryId) {
		this.userSalaryId = userSalaryId;
	}

	public String getUserRealName() {
		return UserRealName;
	}

	public void setUserRealName(String userRealName) {
		UserRealName = userRealName;
	}

	public String getUserBirthDate() {
		return UserBirthDate;
	}

	public void setUserBirthDate(String userBirthDate) {
		UserBirthDate = userBirthDate;
	}

	public String getUserSex() {
		return UserSex;
	}

	public void setUserSex(String userSex) {
		UserSex = userSex;
	}

	public String getUserTradeId() {
		return userTradeId;
	}

	public void setUserTradeId(String userTradeId) {
		this.userTradeId = userTradeId;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserLivedistrict() {
		return userLivedistrict;
	}

	public void setUserLivedistrict(String userLivedistrict) {
		this.userLivedistrict = userLivedistrict;
	}

	public String getUserExperience() {
		return userExperience;
	}

	public void setUserExperience(String userExperience) {
		this.userExperience = userExperience;
	}
}
