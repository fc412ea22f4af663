/*
 * Serializable record of one area: an integer id, a second integer id, a name, a second name
 * string, an integer level and an integer hot flag. The constructor fills every field
 * positionally, and each field has a plain getter and setter.
 */
package com.torbenex.numb.model;

import java.io.Serializable;

/*
 * 地区信息
 */
public class AreaInfo implements Serializable{

	/**
	 * Fixed serialVersionUID, so serialized AreaInfo objects stay readable only while this value
	 * and the field layout stay compatible.
	 */
	private static final long serialVersionUID = -8729293607181549558L;

	private int AreaId;

	private int AreaPId;

	private String AreaName;

	private String AreaPY;

	private int Level;

	private int IsHot;

	public AreaInfo(int areaId, int areaPId, String areaName, String areaPY,
			int level, int isHot) {
		super();
		AreaId = areaId;
		AreaPId = areaPId;
		AreaName = areaName;
		AreaPY = areaPY;
		Level = level;
		IsHot = isHot;
	}

	public int getAreaId() {
		return AreaId;
	}

	public void setAreaId(int areaId) {
		AreaId = areaId;
	}

	public int getAreaPId() {
		return AreaPId;
	}

	public void setAreaPId(int areaPId) {
		AreaPId = areaPId;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getAreaPY() {
		return AreaPY;
	}

	public void setAreaPY(String areaPY) {
		AreaPY = areaPY;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public int getIsHot() {
		return IsHot;
	}

	public void setIsHot(int isHot) {
		IsHot = isHot;
	}
}
