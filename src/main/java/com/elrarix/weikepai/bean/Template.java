package com.elrarix.weikepai.bean;

/**
 * Holds an id and a vipCenter string, with plain getters and setters.
 */
public class Template {
	
	private String id;
	private String vipCenter;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVipCenter() {
		return vipCenter;
	}
	public void setVipCenter(String vipCenter) {
		this.vipCenter = vipCenter;
	}
}
