/*
 * Holds a menu title and menu id as strings; xUtils is told to parse responses of this type with
 * JsonResponseParser.
 */
package com.elrarix.weikepai.bean;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class Menu {
	private String menutitle;

	private String menuid;

	public String getMenutitle() {
		return menutitle;
	}

	public void setMenutitle(String menutitle) {
		this.menutitle = menutitle;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

}
