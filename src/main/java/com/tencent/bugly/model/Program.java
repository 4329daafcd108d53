package com.tencent.bugly.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app the report is about: label, package, icon and the version fields that
 * RunningPrograms fills from PackageHelper.
 */
public class Program {
	public Program() {
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return this.versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getBuildTime() {
		return this.buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	private String name;
	private String packageName;
	private Drawable icon;
	private String versionName;
	private String versionCode;
	private String buildTime;
}
