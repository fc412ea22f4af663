/*
 * Reads option lists for work experience, education and salary from the one category table,
 * picking the kind of option by the alias column. Each method runs one query, copies id and cname
 * into string maps keyed by resource strings, then closes the cursor and the readable database.
 * The salary list gets an extra catch-all entry that getCount does not include.
 */
package com.torbenex.numb.data;

import android.content.Context;
import android.database.Cursor;

import com.torbenex.numb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SalaryDataHelper {

	private SqliteHelper openHelper;
	private static final String TABLE_NAME = "category";
	private Context context;

	public SalaryDataHelper(Context context) {
		this.openHelper = SqliteHelper.Instance(context);
		this.context = context;
	}

	/**
	 * 获取工作经验列表
	 */
	public ArrayList<HashMap<String, String>> getExperienceData() {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// Rows are ordered by id, so the list follows the table's id order rather than the names.
		String sql = "SELECT  id ,cname   FROM  " + TABLE_NAME + " where alias='QS_experience'  order by  id ";
		Cursor cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(context.getString(R.string.s_ExperienceId), cursor.getString(0));
			map.put(context.getString(R.string.s_ExperienceName), cursor.getString(1));
			result.add(map);
		}
		cursor.close();
		openHelper.getReadableDatabase().close();
		return result;
	}

	/**
	 * 获取学历列表
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getEducationData() {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		String sql = "SELECT  id ,cname   FROM  " + TABLE_NAME + " where alias='QS_education'  order by  id ";
		Cursor cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Education entries reuse the experience keys, so callers read both lists with
			// s_ExperienceId and s_ExperienceName.
			map.put(context.getString(R.string.s_ExperienceId), cursor.getString(0));
			map.put(context.getString(R.string.s_ExperienceName), cursor.getString(1));
			result.add(map);
		}
		cursor.close();
		openHelper.getReadableDatabase().close();
		return result;
	}

	/**
	 * 获得薪资记录总数
	 * 
	 * @return
	 */
	public long getCount() {
		long result = 0L;
		// Counts only QS_wage rows; getShowData returns one more entry than this, e.g. 8 wage rows
		// give a count of 8 and a list of 9.
		String sql = "SELECT count(*) FROM  " + TABLE_NAME + " where alias='QS_wage' ";
		Cursor cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			result = cursor.getLong(0);
		}
		cursor.close();
		openHelper.getReadableDatabase().close();
		return result;
	}

	/**
	 * 获取薪资列表，末尾追加“不限”项
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getShowData() {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		String sql = "SELECT  id ,cname   FROM  " + TABLE_NAME + " where alias='QS_wage'  order by  id ";
		Cursor cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(context.getString(R.string.s_Salary_SalaryId), cursor.getString(0));
			map.put(context.getString(R.string.s_Salary_SalaryName), cursor.getString(1));

			result.add(map);
		}
		// Because it is appended after the loop, the 不限 entry with id "0" always comes last, and
		// with no wage rows it is the only item in the list.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(context.getString(R.string.s_Salary_SalaryId), "0");
		map.put(context.getString(R.string.s_Salary_SalaryName), "不限");
		result.add(map);

		cursor.close();
		openHelper.getReadableDatabase().close();
		return result;
	}

}
