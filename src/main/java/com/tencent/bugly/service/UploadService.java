/*
 * Uploads queued bug reports to the server and reports on them through one shared notification. A
 * pass reads every Upload with processing false and sendNow true, zips each report folder and
 * posts the zip with account and push-token fields. It then parses the JSON reply and writes the
 * outcome back to the row. uploadPending is synchronized, so two passes never overlap. The
 * per-pass counters drive both the final summary and the icon and tap target chosen in
 * showProgressNotification.
 */
package com.tencent.bugly.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.R;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util.HttpRequest;
import com.tencent.bugly.util.ZipUtils;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.ui.BugViewPostActivity;
import com.tencent.bugly.ui.BuglyActivity_;
import com.tencent.bugly.util2.SettingsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {
	/**
	 * Result of the last postFile call, overwritten on every call.
	 */
	boolean uploadSucceeded;
	NotificationManager notificationManager;
	/**
	 * Body of the last HTTP reply. uploadPending parses it as JSON after an OK status and shows it
	 * as notification text after a failed one.
	 */
	private String responseBody;
	private DbUtils dbUtils;
	private boolean uploading;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Per-pass counters set at the start of each pass. showProgressNotification uses failCount and
	 * successCount to choose the icon and tap target.
	 */
	private int uploadedCount;
	private int totalCount;
	private int successCount;
	private int failCount;
	private final IBinder binder;
	private Handler handler;

	public UploadService() {
		this.uploadSucceeded = false;
		this.uploading = false;
		this.failCount = 0;
		this.binder = new UploadBinder(this);
	}

	/**
	 * zipName is built before the null check, so a null path returns "null.zip". Zip errors are
	 * logged, the partial zip removed and the name still returned, so the caller's exists check
	 * covers both cases.
	 */
	private String zipDirectory(String fileName) {
		String zipName = fileName + ".zip";
		if(fileName != null) {
			File zipFile = new File(fileName);
			try {
				LogUtils.d("create zip file : " + zipName);
				ZipUtils.getInstance().zipFiles(zipFile.listFiles(), zipName);
			} catch (Exception e) {
				LogUtils.e("zip file error:" + Log.getStackTraceString(e));
				new File(zipName).delete();
			}
		}

		return zipName;
	}

	/**
	 * Needs the dbUtils created in onCreate; if dbUtils is null, the call does nothing.
	 */
	final synchronized void uploadPending() {
		if(this.dbUtils != null && !this.uploading) {
			LogUtils.d("Upload start");
			this.uploading = true;
			List list = new ArrayList<>();

			try {
				// If the query fails, the list stays empty and the loop below never runs.
				list = this.dbUtils.findAll(Selector.from(Upload.class).where("processing", "=", false).and("sendNow", "=", true));
			} catch (DbException e) {
				LogUtils.d(Log.getStackTraceString(e));
				++this.failCount;
				this.showProgressNotification("上传失败", "读取数据库错误!", false, 0);
			}

			// The summary appears only when uploadedCount reaches totalCount and more than one row
			// was queued. For example, with 3 rows that all have files, it appears after the third
			// post.
			this.totalCount = list.size();
			this.uploadedCount = 0;
			this.successCount = 0;
			this.failCount = 0;
			Iterator rows = list.iterator();

			while(rows.hasNext()) {
				Upload post = (Upload)rows.next();
				// Each row is saved with sendNow false and processing true before it is uploaded,
				// so later passes will not select it again.
				String file = this.zipDirectory(post.getFilePath());
				post.setFile(file);
				post.setSendNow(false);
				post.setProcessing(true);
				post.setResult("正在上传");

				try {
					this.dbUtils.update(post);
					File file1 = new File(file);
					if(!file1.exists()) {
						++this.failCount;
						this.showProgressNotification("上传失败", "上传失败：文件不存在。" + post.getApp(), false, 0);
						post.setResult("上传失败");
						this.dbUtils.update(post);
					} else {
						this.showProgressNotification("正在上传...", "正在上传：" + post.getApp(), true, 0);
						this.responseBody = "";
						// This counts before the post, so a failed post still moves the pass
						// toward its summary.
						++this.uploadedCount;
						if(this.postFile(post.getTapdId(), post.getTaskId(), post.getNotify(), file1)) {
							try {
								// An OK status alone is not enough: the reply must also carry
								// result equal to succeed. Otherwise the server's msg is shown.
								JSONObject json = new JSONObject(this.responseBody);
								if(json.getString("result").equals("succeed")) {
									post.setResult("上传成功");
									post.setBugId(json.getString("bugid"));
									++this.successCount;
									this.showProgressNotification("上传成功", post.getApp() + " - 点击我进行分享", false, post.getId());
									// The zip is deleted only after a confirmed success, so failed
									// uploads keep their file.
									CacheManager.getInstance().deleteRecursively(file1);
								} else {
									post.setResult("上传失败");
									++this.failCount;
									this.showProgressNotification("上传失败", json.getString("msg") + " " + post.getApp(), false, 0);
								}
							} catch (JSONException e) {
								post.setResult("上传失败");
								++this.failCount;
								this.showProgressNotification("上传失败", "服务器返回数据错误!", false, 0);
							} finally {
								if(this.totalCount == this.uploadedCount && this.totalCount > 1) {
									this.showProgressNotification("上传完成", "共上传 " + this.totalCount + " 个，成功 " + this.successCount + " 个，失败 " + this.failCount + " 个", false, 0);
								}

								// This runs after success, server refusal and unreadable JSON
								// alike. It saves the row with its result and, on success, its bug
								// id.
								post.setProcessing(false);
								this.dbUtils.update(post);
							}
						} else {
							// For a non-OK status, the raw body becomes the notification text,
							// unless this was the last of several rows.
							post.setProcessing(false);
							post.setResult("上传失败");
							this.dbUtils.update(post);
							++this.failCount;
							if(this.totalCount == this.uploadedCount && this.totalCount > 1) {
								this.showProgressNotification("上传完成", "共上传 " + this.totalCount + " 个，成功 " + this.successCount + " 个，失败 " + this.failCount + " 个", false, 0);
							} else {
								this.showProgressNotification("上传失败", this.responseBody, false, 0);
							}
						}
					}
				} catch (DbException e) {
					// A database error for a row is counted and shown. Then a best-effort update
					// clears processing, its own failure is ignored, and the loop moves on to the
					// next row.
					LogUtils.d(Log.getStackTraceString(e));
					++this.failCount;
					this.showProgressNotification("上传失败", "读取数据库错误!", false, 0);

					try {
						post.setProcessing(false);
						this.dbUtils.update(post);
					} catch (DbException e1) {
						;
					}
				} catch (Exception e) {
					// Any other exception for a row gets the same handling as a database error.
					LogUtils.d(Log.getStackTraceString(e));
					++this.failCount;
					this.showProgressNotification("上传失败", "发生未知错误!", false, 0);

					try {
						post.setProcessing(false);
						this.dbUtils.update(post);
					} catch (DbException e1) {
						;
					}
				}
			}

			this.uploading = false;
			LogUtils.d("Upload finished for onStart");
		}

	}

	/**
	 * Every call uses one fixed id, so each call replaces the previous notification. The icon and
	 * tap target depend on the pass counters, not on the arguments: any failure shows the error
	 * icon and links to the main activity. If successes exist and only one row was queued, the tap
	 * opens that row's post view, and what 0 with the id is sent to the handler. For example,
	 * totalCount 1, successCount 1 and failCount 0 takes that single-row branch. ongoing only
	 * switches the indeterminate progress bar.
	 */
	private void showProgressNotification(String title, String content, boolean ongoing, int id) {
		this.notificationBuilder.setContentTitle("Bugly: " + title);
		this.notificationBuilder.setContentText(content);
		this.notificationBuilder.setProgress(0, 0, ongoing);
		this.notificationBuilder.setOngoing(false);
		Message msg;
		if(this.failCount > 0) {
			this.notificationBuilder.setSmallIcon(R.drawable.icon_download_error);
			this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, BuglyActivity_.class), 0));
		} else if(this.successCount > 0) {
			this.notificationBuilder.setSmallIcon(R.drawable.icon_download_finished);
			if(this.totalCount == 1) {
				Intent intent = new Intent(this, BugViewPostActivity.class);
				intent.putExtra("id", String.valueOf(id));
				this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				msg = new Message();
				msg.what = 0;
				Bundle data = new Bundle();
				data.putString("id", String.valueOf(id));
				msg.setData(data);
				this.handler.sendMessage(msg);
			} else {
				this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, BuglyActivity_.class), 0));
			}
		} else {
			this.notificationBuilder.setSmallIcon(R.drawable.icon_download_upload);
			this.notificationBuilder.setOngoing(true);
			this.notificationBuilder.setAutoCancel(true);
		}

		this.notificationManager.notify(51800321, this.notificationBuilder.build());
	}

	/**
	 * Sends the zip as multipart field Filedata, along with the username and token from settings
	 * and the push token as mid, using 60 s connect and read timeouts. The server URL comes from
	 * settings, with a built-in default. It returns true only for an OK status and stores the body
	 * either way.
	 */
	private boolean postFile(String tapdId, String taskId, String notify, File file) {
		this.uploadSucceeded = false;
		HttpRequest req = HttpRequest.post(SettingsUtil.serverUrl(this, "https://t.bugly.qq.com/api/upload/"));
		req.addField("tapd", tapdId);
		req.addField("task", taskId);
		req.addField("notify", notify);
		req.addField("os", "android");
		req.addField("username", SettingsUtil.getUsername(this));
		req.addField("token", SettingsUtil.getToken(this));
		req.addField("mid", XGPushConfig.getToken(this));
		req.addFile("Filedata", file.getName(), "multipart/form-data", file);
		req.readTimeout(60000);
		req.connectTimeout(60000);
		if(req.isOk()) {
			this.responseBody = req.body();
			LogUtils.e(this.responseBody);
			this.uploadSucceeded = true;
		} else {
			this.responseBody = req.body();
			LogUtils.e(this.responseBody);
			this.uploadSucceeded = false;
		}

		return this.uploadSucceeded;
	}

	/**
	 * Does nothing in silent mode. new Handler() binds to the calling thread's Looper, so this
	 * must be called from a thread that has one.
	 */
	final void scheduleUploadIfNeeded(String id) {
		if(!SettingsUtil.isSilentMode(this)) {
			new Handler().postDelayed(new UploadTask(this, id), 1000L);
		}

	}

	public IBinder onBind(Intent intent) {
		LogUtils.d("onBind");
		return this.binder;
	}

	/**
	 * Creates dbUtils, which uploadPending needs, and the shared builder that
	 * showProgressNotification reuses for every update.
	 */
	public void onCreate() {
		LogUtils.d("onCreate");
		this.dbUtils = DbUtils.create(this);
		this.uploading = false;
		this.notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationBuilder = new NotificationCompat.Builder(this);
		this.notificationBuilder.setSmallIcon(R.drawable.icon_download_upload);
		this.notificationBuilder.setOngoing(true);
		this.notificationBuilder.setAutoCancel(true);
		// Before Honeycomb a notification requires a content intent, so one that opens the main
		// activity is set here.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Intent intent = new Intent(this, BuglyActivity_.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.notificationBuilder.setContentIntent(pi);
		}

		// Receives what 0 with a row id from showProgressNotification.
		this.handler = new UploadHandler(this);
	}

	public void onDestroy() {
		LogUtils.d("onDestroy");
	}

	public void onStart(Intent intent, int startId) {
		LogUtils.d("onStart");
		// Each start spawns a thread. uploadPending runs one pass at a time, so a start during a
		// pass runs its own pass after it.
		new UploadThread(this).start();
	}
}
