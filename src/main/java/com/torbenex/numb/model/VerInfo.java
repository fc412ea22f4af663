/*
 * Serializable record of an app's version data: app name, trade, a float version number,
 * description, three URL strings and corpid. The eight-argument constructor fills all fields. The
 * no-argument constructor leaves them for the setters to fill.
 */
package com.torbenex.numb.model;

import java.io.Serializable;

/*
 * 版本信息
 */
public class VerInfo implements Serializable{
    
	/**
	 * Fixed serialVersionUID; serialized VerInfo objects deserialize only while this value
	 * matches.
	 */
	private static final long serialVersionUID = 3958166360100302999L;
	
	private String app_name;
	/**
	 * Held as a float, so versions are compared as numbers, not text. Example: 1.10 and 1.1 are
	 * the same value, and 1.2 is greater than 1.10.
	 */
	private float version;
	private String description;
	private String updateurl;
	private String serviceurl;
	private String verurl;
	private String trade;
	private String corpid;

	/**
	 * Argument order differs from the field order: trade comes second, before version. The other
	 * String arguments can be swapped without a compile error, so callers must follow this order.
	 */
	public VerInfo(String app_name, String trade, float version,
			String description, String updateurl, String serviceurl,
			String verurl, String corpid) {
		super();
		this.app_name = app_name;
		this.trade = trade;
		this.version = version;
		this.description = description;
		this.updateurl = updateurl;
		this.serviceurl = serviceurl;
		this.verurl = verurl;
		this.corpid = corpid;
	}

	/**
	 * Leaves every String null and version at 0.0 until the setters run.
	 */
	public VerInfo() {
		super();
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public String getServiceurl() {
		return serviceurl;
	}

	public void setServiceurl(String serviceurl) {
		this.serviceurl = serviceurl;
	}

	public String getVerurl() {
		return verurl;
	}

	public void setVerurl(String verurl) {
		this.verurl = verurl;
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public String getCorpid() {
		return corpid;
	}

	public void setCorpid(String corpid) {
		this.corpid = corpid;
	} 
}
