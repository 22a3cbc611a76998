/*
 * Holds a person's income, name, mobile number, face image, job name and invite value. The xUtils
 * HttpResponse annotation names JsonResponseParser as the parser for responses of this type, and
 * the getters and setters only read and write the fields.
 */
package com.elrarix.weikepai.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class Emp {
	
	/**
	 * Kept as an int, so any fractional part in the source value cannot be held here.
	 */
	private int income;
	private String realname;
	private String mobile;
	private String uface;
	private String jobName;

	/**
	 * The only field whose name starts with a capital letter; its setter assigns it directly
	 * because the parameter name differs in case.
	 */
	private String InviteMember;
	
	public int getIncome() {
		return income;
	}
	public void setIncome(int income) {
		this.income = income;
	}
	
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getUface() {
		return uface;
	}
	public void setUface(String uface) {
		this.uface = uface;
	}
	
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String getInviteMember() {
		return InviteMember;
	}
	public void setInviteMember(String inviteMember) {
		InviteMember = inviteMember;
	}
	

}
