/*
 * Persists one user's profile, login and job-preference fields as strings in the app's private
 * SharedPreferences file, and keeps an in-memory UserConfigInfo copy of them. A single lazily
 * created instance owns the one SharedPreferences handle and one shared Editor. Every setter puts
 * its keys, commits, then rebuilds the cached copy from storage, so GetUserConfigInfo returns the
 * stored values. The resume methods and the config methods share most keys, so a change made
 * through one is seen by the other. IsLogin and IsUserConfigComplete derive their answers from the
 * cached copy.
 */
package com.torbenex.numb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.model.UserConfigInfo;

public class SharedPreferencesUtil {

	/**
	 * Process-wide instance, created once under INSTANCE_LOCK and never replaced.
	 */
	private static SharedPreferencesUtil spuObj;
	private static Object INSTANCE_LOCK = new Object();
	/**
	 * Cached copy of the stored config; null until first read, then rebuilt after every commit.
	 */
	private UserConfigInfo userconfiginfo;
	/**
	 * Kept in memory only and never written to preferences, so it is empty again after the process
	 * restarts.
	 */
	private String GobackActivity = "";

	/**
	 * Only the first caller's context is used, and it fixes which preferences file backs the
	 * instance; later contexts are ignored.
	 */
	public static SharedPreferencesUtil Instance(Context context) {

		synchronized (INSTANCE_LOCK) {
			if (spuObj == null) {
				spuObj = new SharedPreferencesUtil(context);
			}
			return spuObj;
		}

	}

	/**
	 * 用户配置信息
	 * 
	 * @return
	 */
	public UserConfigInfo GetUserConfigInfo() {
		// Loads from storage on the first call only; after that the setters keep the cache
		// current, so this method does not reread.
		if (userconfiginfo == null) {
			userconfiginfo = getUserConfigInfo();
		}
		return userconfiginfo;
	}

	/**
	 * Both are set once in the constructor and shared by all setters, which always commit right
	 * after putting, so no edits stay pending between calls.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * 获取用户配置信息
	 * 
	 * @return
	 */
	private UserConfigInfo getUserConfigInfo() {
		// Missing keys read as empty strings, so a fresh install yields a config with every field
		// empty rather than null.
		UserConfigInfo result = new UserConfigInfo();
		result.setUserId(sp.getString("userId", ""));
		result.setUserName(sp.getString("userName", ""));
		result.setUserPassword(sp.getString("userPassword", ""));
		result.setUserRealName(sp.getString("UserRealName", ""));
		result.setUserBirthDate(sp.getString("UserBirthDate", ""));
		result.setUserSex(sp.getString("UserSex", ""));
		result.setUserArea(sp.getString("userArea", ""));
		result.setUserPosition(sp.getString("userPosition", ""));
		result.setUserSalary(sp.getString("userSalary", ""));

		result.setUserAreaId(sp.getString("userAreaId", ""));
		result.setUserPositionId(sp.getString("userPositionId", ""));
		result.setUserSalaryId(sp.getString("userSalaryId", ""));
		result.setUserTradeId(sp.getString("userTradeId", ""));
		// The config's avatar field is stored under userIcon, while the resume methods use the
		// separate userAvatar key.
		result.setUserAvatar(sp.getString("userIcon", ""));
		result.setUserMobile(sp.getString("userMobile", ""));
		result.setUserLivedistrict(sp.getString("userLivedistrict", ""));
		result.setUserExperience(sp.getString("userExperience", ""));
		return result;
	}

	public void clear() {
		// Writes whatever a fresh UserConfigInfo holds to every config key, replacing the stored
		// profile; userNoLogin and userAvatar are not among those keys and keep their values.
		UserConfigInfo ui = new UserConfigInfo();
		SetUserConfigInfo(ui);
	}

	private SharedPreferencesUtil(Context context) {

		// The file is named after the package, so every caller in the app shares one preferences
		// file.
		String sDbName = context.getPackageName();
		sp = context.getSharedPreferences(sDbName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 保存用户配置信息
	 * 
	 * @param ui
	 */
	public void SetUserConfigInfo(UserConfigInfo ui) {
		// Set briefly, then replaced at the end by a reread, so the cache matches what storage
		// holds.
		userconfiginfo = ui;
		editor.putString("userId", ui.getUserId());
		editor.putString("userName", ui.getUserName());
		editor.putString("userPassword", ui.getUserPassword());
		editor.putString("UserRealName", ui.getUserRealName());
		editor.putString("UserBirthDate", ui.getUserBirthDate());
		editor.putString("UserSex", ui.getUserSex());
		editor.putString("userArea", ui.getUserArea());
		editor.putString("userPosition", ui.getUserPosition());
		editor.putString("userSalary", ui.getUserSalary());

		editor.putString("userAreaId", ui.getUserAreaId());
		editor.putString("userPositionId", ui.getUserPositionId());
		editor.putString("userSalaryId", ui.getUserSalaryId());
		editor.putString("userTradeId", ui.getUserTradeId());
		editor.putString("userIcon", ui.getUserAvatar());

		editor.putString("userMobile", ui.getUserMobile());

		editor.putString("userLivedistrict", ui.getUserLivedistrict());
		editor.putString("userExperience", ui.getUserExperience());

		// commit writes synchronously before the reread below, so the refreshed cache sees these
		// values.
		editor.commit();
		userconfiginfo = getUserConfigInfo();
	}
	
	
	
	public void setUserResumeInfo(ResumeInfo rInfo){
		// Overwrites profile keys that the config view also reads, so the real name, sex, mobile,
		// district, position and experience change there too; the age is stored under the
		// UserBirthDate key.
		editor.putString("UserRealName", rInfo.getRealName());
		editor.putString("UserSex", rInfo.getSex());
		editor.putString("userMobile", rInfo.getMobile());
		editor.putString("UserBirthDate", rInfo.getAge());
		editor.putString("userLivedistrict", rInfo.getLive_district());
		editor.putString("userPosition", rInfo.getExpectJob());
		// This key is separate from userIcon, so this call does not change the config view's
		// avatar.
		editor.putString("userAvatar", rInfo.getAvatar());
		editor.putString("userExperience", rInfo.getExperience());
		
		editor.commit();
		userconfiginfo = getUserConfigInfo();
	}

	public ResumeInfo getUserResumeInfo(){
		// Only the eight fields read below come from storage; any other ResumeInfo field keeps the
		// value a fresh ResumeInfo gives it.
		ResumeInfo result = new ResumeInfo();
		result.setRealName(sp.getString("UserRealName", ""));
		result.setSex( sp.getString("UserSex", ""));
		result.setMobile( sp.getString("userMobile", ""));
		result.setAge( sp.getString("UserBirthDate", ""));
		result.setLive_district( sp.getString("userLivedistrict", ""));
		result.setExpectJob( sp.getString("userPosition", ""));
		result.setAvatar(sp.getString("userAvatar", ""));
		result.setExperience(sp.getString("userExperience", ""));
		
		return result;
		
	}
	/**
	 * 保存用户UserName，Password信息
	 * 
	 * @param UserId
	 * @param UserName
	 * @param Password
	 * @param RealName
	 */
	public void SetUserLoginInfo(String UserId, String UserName,
			String Password, String RealName) {
		// Touches only the four login keys; area, position and the other preferences keep their
		// stored values.
		editor.putString("userId", UserId);
		editor.putString("userName", UserName);
		editor.putString("userPassword", Password);
		editor.putString("UserRealName", RealName);
		editor.commit();
		userconfiginfo = getUserConfigInfo();
	}

	/**
	 * 密码
	 * 
	 * @param password
	 */
	public void SetUserPassword(String password) {
		editor.putString("userPassword", password);
		editor.commit();
		userconfiginfo = getUserConfigInfo();
	}

	/**
	 * 年龄
	 * 
	 * @param BirthDate
	 */
	public void SetUserBirthDateInfo(String BirthDate) {
		editor.putString("UserBirthDate", BirthDate);
		editor.commit();
		userconfiginfo = getUserConfigInfo();
	}

	/**
	 * ID
	 * 
	 * @param ID
	 */
	public void SetUserIDInfo(String ID) {
		editor.putString("userId", ID);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}

	/**
	 * TradeID
	 * 
	 * @param TradeID
	 */
	public void SetUserTradeInfo(String TradeID) {
		editor.putString("userTradeId", TradeID);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}

	public void SetUserNoLogin(String noLogin) {
		// Not part of UserConfigInfo; it is read back only through GetUserNoLogin.
		editor.putString("userNoLogin", noLogin);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}
	public void ClearUserNoLogin() {
		// Stores an empty string instead of removing the key, and GetUserNoLogin reads that the
		// same as an absent key.
		editor.putString("userNoLogin", "");
		editor.commit();
		userconfiginfo = getUserConfigInfo();
		
	}
	
	public String GetUserNoLogin(){
		return sp.getString("userNoLogin", "");
	}

	/**
	 * 性别
	 * 
	 * @param Sex
	 */
	public void SetUserSexInfo(String Sex) {
		editor.putString("UserSex", Sex);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}

	/**
	 * 性别
	 */
	public String getUserSex() {
		return sp.getString("UserSex", "");
	}

	/**
	 * 工作地区
	 * 
	 * @param AreaId
	 * @param AreaName
	 */
	public void SetUserAreaInfo(String AreaId, String AreaName) {
		// The name and the id go into one commit, so one is never saved without the other.
		editor.putString("userArea", AreaName);
		editor.putString("userAreaId", AreaId);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}

	/**
	 * 工作地区Name
	 */
	public String getUserArea() {
		return sp.getString("userArea", "");
	}

	/**
	 * 工作职位
	 * 
	 * @param PositionId
	 * @param PositionName
	 */
	public void SetUserPositionInfo(String PositionId, String PositionName) {
		editor.putString("userPosition", PositionName);
		editor.putString("userPositionId", PositionId);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}

	/**
	 * 工作职位Name
	 */
	public String getUserPosition() {
		return sp.getString("userPosition", "");
	}

	/**
	 * 期望月薪
	 * 
	 * @param SalaryId
	 * @param SalaryName
	 */
	public void SetUserSalaryInfo(String SalaryId, String SalaryName) {
		editor.putString("userSalary", SalaryName);
		editor.putString("userSalaryId", SalaryId);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}

	/**
	 * 期望月薪Name
	 */
	public String getUserSalary() {
		return sp.getString("userSalary", "");
	}

	/**
	 * UserIcon
	 * 
	 * @param UserIcon
	 */
	public void SetUserIconInfo(String UserIcon) {
		editor.putString("userIcon", UserIcon);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}

	/**
	 * UserRealName
	 * 
	 * @param UserRealName
	 */
	public void SetUserRealName(String UserRealName) {
		editor.putString("UserRealName", UserRealName);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}

	/**
	 * UserMobile
	 * 
	 * @param Mobile
	 */
	public void SetUserMobile(String Mobile) {
		editor.putString("userMobile", Mobile);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}
	
	
	/**
	 * UserAge
	 * 
	 * @param Age
	 */
	public void SetUserAge(String Age) {
		// Uses the same UserBirthDate key as SetUserBirthDateInfo, so whichever of the two runs
		// last sets the stored value.
		editor.putString("UserBirthDate", Age);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}
	/**
	 * UserLivedistrict
	 * 
	 * @param Livedistrict
	 */
	public void SetUserLivedistrict(String Livedistrict) {
		editor.putString("userLivedistrict", Livedistrict);
		editor.commit();
		userconfiginfo = getUserConfigInfo();

	}
	/**
	 * UserExperience
	 * 
	 * @param Experience
	 */
	public void SetUserExperience(String Experience) {
		editor.putString("userExperience", Experience);
		editor.commit();
		userconfiginfo = getUserConfigInfo();
		
	}

	/**
	 * 是否登录
	 * 
	 * @return
	 */
	public boolean IsLogin() {
		// Logged in means the cached user id is non-null and non-empty, so SetUserIDInfo("") makes
		// this return false.
		boolean result = false;
		String UserId = GetUserConfigInfo().getUserId();
		if (UserId != null && !UserId.equals("")) {
			result = true;
		}
		return result;
	}

	/**
	 * 是否配置信息完整
	 * 
	 * @return
	 */
	public boolean IsUserConfigComplete() {
		UserConfigInfo uci = GetUserConfigInfo();
		boolean result = false;
		// Complete needs an area id plus either a trade id or a position id: area "3", trade ""
		// and position "12" give true, while an empty area id gives false whatever the others
		// hold.
		if (!"".equals(uci.getUserAreaId())) {
			if (!"".equals(uci.getUserTradeId())) {
				result = true;
			} else {
				if (!"".equals(uci.getUserPositionId())) {
					result = true;
				}
			}
		}
		return result;
	}

	public String getGobackActivity() {
		return GobackActivity;
	}

	public void setGobackActivity(String gobackActivity) {
		// Null or empty input is ignored, so this setter can never clear a target that was set
		// before.
		if (gobackActivity != null && !gobackActivity.equals("")) {
			GobackActivity = gobackActivity;
		}
	}

}
