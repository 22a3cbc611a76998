/*
 * Sets up the push, xUtils, Fresco and analytics libraries once when the process starts, and holds
 * the logged-in User in memory for the app's components to read and replace.
 */
package com.elrarix.weikepai.application;

import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.awen.photo.FrescoImageLoader;
import com.elrarix.weikepai.bean.User;
import com.umeng.commonsdk.UMConfigure;

import org.xutils.BuildConfig;
import org.xutils.x;

public class Myapplication extends MultiDexApplication {

	/**
	 * Shared static string that starts empty; any code can read or change it.
	 */
	public static String HEADER_STRING = "";

	/**
	 * Null until setUser is called; it lives only in memory, so it is gone when the process
	 * restarts.
	 */
	private User user;

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		x.Ext.init(this);
		x.Ext.setDebug(BuildConfig.DEBUG);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// A builder with no detect calls gives a VM policy with no checks, so StrictMode flags
			// no VM violations, such as exposed file URIs, on Android N and later.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		FrescoImageLoader.init(this);
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
	}

	public User getCurrentUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;

	}

}
