/*
 * Keeps one process-wide holder of the database helpers and the data controller, created on first
 * request and reused afterwards. The helpers live in static fields, so every caller of Instance
 * shares them. CheckUpdate compares the local version file with the server's and clears the update
 * flag, and two boolean flags record whether the update and network checks are still pending.
 */
package com.torbenex.numb.util;

import android.content.Context;

import com.torbenex.numb.data.AreaDataHelper;
import com.torbenex.numb.data.DataControler;
import com.torbenex.numb.data.PositionDataHelper;
import com.torbenex.numb.data.SalaryDataHelper;
import com.torbenex.numb.model.VerInfo;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

/**
 * 名称：DataBaseContextUtil.java 描述：数据库操作上下文 保持数据库连接的上下文
 */

public class DataBaseContextUtil {
	/**
	 * The only instance, created inside Instance under LOCK_OBJECT so that two threads cannot both
	 * build one.
	 */
	private static DataBaseContextUtil INSTANCE = null;
	private static AreaDataHelper objAreaDataHelper = null;
	private static PositionDataHelper objPositionDataHelper = null;
	private static SalaryDataHelper objSalaryDataHelper = null;
	private static DataControler objDataControler = null;
	private static Object LOCK_OBJECT = new Object();
	/**
	 * Both flags start true and belong to the single instance, so they act as app-wide state until
	 * cleared.
	 */
	private boolean IsCheckUpdate = true;
	private boolean IsCheckNetWork = true;

	private DataBaseContextUtil(Context context) {
		if (objDataControler == null) {
			// The data controller must be created first, because the trade info step below reads
			// version info through it.
			setDataControler(new DataControler(context));
		}
		if (objAreaDataHelper == null) {
			setAreaDataHelper(new AreaDataHelper(context));
		}
		if (objPositionDataHelper == null) {
			setPositionDataHelper(new PositionDataHelper(context));
		}
		if (objSalaryDataHelper == null) {
			setSalaryDataHelper(new SalaryDataHelper(context));
		}

		SharedPreferencesUtil spu = SharedPreferencesUtil.Instance(context);
		// Copies the trade value from the local version info into shared preferences each time the
		// singleton is constructed.
		spu.SetUserTradeInfo(objDataControler.getVerUtil().getVerInfo()
				.getTrade());

	}

	public boolean CheckUpdate() {
		boolean result = false;
		try {
			// 读取本地版本文件
			VerInfo viLocal = objDataControler.getVerUtil().getVerInfo();

			// 检查是否已有服务器版本信息
			VerInfo viRemote = objDataControler.getVerUtil().getRemoteVerInfo();

			// A server version kept from an earlier check is reused. The download and parse run
			// only when none is stored.
			if (viRemote == null) {

				// 从服务器取版本文件
				String remotever = objDataControler.GetVerFileFromUrl();
				ByteArrayInputStream is = new ByteArrayInputStream(
						remotever.getBytes("utf-8"));

				// 解析服务器版本信息
				viRemote = objDataControler.getVerUtil().GetVerInfo(is);
			}

			// 比较版本号，服务器版本较新时需要更新
			if (viRemote.getVersion() > viLocal.getVersion()) {
				objDataControler.getVerUtil().setRemoteVerInfo(viRemote);
				result = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Runs even after an encoding failure, so the check is marked done whether or not a result
		// was obtained.
		this.setIsCheckUpdate(false);
		return result;
	}

	/**
	 * Only the context from the first call is used; contexts passed on later calls are ignored.
	 */
	public static DataBaseContextUtil Instance(Context context) {
		synchronized (LOCK_OBJECT) {
			if (INSTANCE == null) {
				INSTANCE = new DataBaseContextUtil(context);
			}
			return INSTANCE;
		}
	}

	public AreaDataHelper getAreaDataHelper() {
		return objAreaDataHelper;
	}

	private void setAreaDataHelper(AreaDataHelper objAreaDataHelper) {
		DataBaseContextUtil.objAreaDataHelper = objAreaDataHelper;
	}

	public PositionDataHelper getPositionDataHelper() {
		return objPositionDataHelper;
	}

	public void setPositionDataHelper(PositionDataHelper objPositionDataHelper) {
		DataBaseContextUtil.objPositionDataHelper = objPositionDataHelper;
	}

	public SalaryDataHelper getSalaryDataHelper() {
		return objSalaryDataHelper;
	}

	public void setSalaryDataHelper(SalaryDataHelper objSalaryDataHelper) {
		DataBaseContextUtil.objSalaryDataHelper = objSalaryDataHelper;
	}

	/**
	 * @return objDataControler
	 */
	public DataControler getDataControler() {
		return objDataControler;
	}

	/**
	 * @param objDataControler
	 */
	public static void setDataControler(DataControler objDataControler) {
		DataBaseContextUtil.objDataControler = objDataControler;
	}

	/**
	 * @return isCheckUpdate
	 */
	public boolean getIsCheckUpdate() {
		return IsCheckUpdate;
	}

	/**
	 * @param isCheckUpdate
	 */
	public void setIsCheckUpdate(boolean isCheckUpdate) {
		IsCheckUpdate = isCheckUpdate;
	}

	/**
	 * @return isCheckNetWork
	 */
	public boolean getIsCheckNetWork() {
		return IsCheckNetWork;
	}

	/**
	 * @param isCheckNetWork
	 */
	public void setIsCheckNetWork(boolean isCheckNetWork) {
		IsCheckNetWork = isCheckNetWork;
	}
}
