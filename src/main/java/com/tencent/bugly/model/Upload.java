/*
 * Holds one bug-report upload record that UploadService reads and writes through DbUtils. A
 * pending record has sendNow true and processing false. An upload pass zips the folder at filePath
 * into file, clears sendNow, sets processing, and stores the outcome text in result and, on
 * success, the server's bugid in bugId.
 */
package com.tencent.bugly.model;

import java.util.Date;

public class Upload {
	public Upload() {
	}

	public int getId() {
		return this.id;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getTapdId() {
		return this.tapdId;
	}

	public void setTapdId(String tapdId) {
		this.tapdId = tapdId;
	}

	public String getTaskId() {
		return this.taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getNotify() {
		return this.notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public Boolean getSendNow() {
		return this.sendNow;
	}

	public void setSendNow(Boolean sendNow) {
		this.sendNow = sendNow;
	}

	public String getFile() {
		return this.file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Boolean getProcessing() {
		return this.processing;
	}

	public void setProcessing(Boolean processing) {
		this.processing = processing;
	}

	public String getResult() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPkg() {
		return this.pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getBugId() {
		return this.bugId;
	}

	public void setBugId(String bugId) {
		this.bugId = bugId;
	}

	public String getApp() {
		return this.app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Passed as text to the post view that opens from the notification of a single successful
	 * upload.
	 */
	private int id;
	private Date createDate;
	private String tapdId;
	private String taskId;
	private String notify;
	/**
	 * Together with processing, this selects pending records. The upload query names both fields
	 * as strings, so renaming either one breaks that query.
	 */
	private Boolean sendNow;
	/**
	 * Path of the zip built from filePath, set just before the upload; filePath itself is the
	 * folder that gets zipped.
	 */
	private String file;
	private Boolean processing;
	/**
	 * Status text that UploadService writes before the upload and again after success or failure.
	 */
	private String result;
	private String desc;
	private String filePath;
	private String title;
	private String bugId;
	private String app;
	private String username;
	private String pkg;
}
