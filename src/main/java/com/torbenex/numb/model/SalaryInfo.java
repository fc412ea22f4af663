/*
 * Serializable pair of an integer salary id and its display name. The constructor fills both
 * through the setters.
 */
package com.torbenex.numb.model;

import java.io.Serializable;

/*
 * 工资信息
 */
public class SalaryInfo implements Serializable{
	
	private static final long serialVersionUID = 387796115437634212L;

	private int SalaryId;
	
	private String SalaryName;

	public SalaryInfo(int salaryId, String salaryName) {
		super();
		setSalaryId(salaryId);
		setSalaryName(salaryName);
	}

	public int getSalaryId() {
		return SalaryId;
	}

	public void setSalaryId(int salaryId) {
		SalaryId = salaryId;
	}

	public String getSalaryName() {
		return SalaryName;
	}

	public void setSalaryName(String salaryName) {
		SalaryName = salaryName;
	}
}
