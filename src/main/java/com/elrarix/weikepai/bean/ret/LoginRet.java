/*
 * Holds the result of a login call: the ret code and msg text, a member id string, and the shop's
 * status, id and admin identity as ints. xUtils is told to build it from responses with
 * JsonResponseParser. The int fields stay 0 until they are set.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginRet {
	
	/**
	 * A string, while shopid is an int, so the two ids are handled differently.
	 */
	private String mid;
	private int shopStatus;
	private int shopid;
	private int shopAdminIdentity;
	private int ret;
	private String msg;
	
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public int getShopStatus() {
		return shopStatus;
	}
	public void setShopStatus(int shopStatus) {
		this.shopStatus = shopStatus;
	}
	public int getShopid() {
		return shopid;
	}
	public void setShopid(int shopid) {
		this.shopid = shopid;
	}
	public int getShopAdminIdentity() {
		return shopAdminIdentity;
	}
	public void setShopAdminIdentity(int shopAdminIdentity) {
		this.shopAdminIdentity = shopAdminIdentity;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	

	
	
	
	
}
