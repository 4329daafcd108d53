/*
 * Static helpers: a lazily cached current Program, a check for a running service class, an image
 * header check, and SDK start-up in a fixed order.
 */
package com.tencent.bugly.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.model.Program;
import com.tencent.bugly.plugin.PluginManager;

import java.util.Iterator;

public class CommonUtils {
	/**
	 * Fetched once and cached. setProgram replaces the cached value, and setting null makes the
	 * next call fetch it again.
	 */
	public static Program getProgram(Context context){
		if(program == null) {
			program = RunningPrograms.getCurrentProgram(context);
		}
		return  program;
	}

	public static void setProgram(Program program) {
		CommonUtils.program = program;
	}

	/**
	 * Scans all running services and compares class names. It returns true at the first match and
	 * false when none matches.
	 */
	public static boolean isServiceRunning(Context context, Class service) {
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		Iterator<ActivityManager.RunningServiceInfo> iterator = manager.getRunningServices(Integer.MAX_VALUE).iterator();

		ActivityManager.RunningServiceInfo info;
		do {
			if(!iterator.hasNext()) {
				return false;
			}

			info = iterator.next();
		} while(!service.getName().equals(info.service.getClassName()));

		return true;
	}

	public static boolean isValidImage(String fileName) {
        Bitmap bitmap = null;

		boolean result;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are read, so no pixels are decoded. A width or height of -1 means
			// the file could not be read as an image.
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			if(options.outWidth == -1 || options.outHeight == -1) {
				return false;
			}
			return true;
		} catch (Exception e) {
			LogUtils.e(Log.getStackTraceString(e));
			result = false;
		} finally {
			if(bitmap != null) {
				bitmap.recycle();
			}
		}

		return result;
	}

	/**
	 * Plugins are installed, then initialised, then the initialised flag is stored, and only after
	 * that are they started.
	 */
	public static void initSdk(Context context) {
		PluginManager.install(context);
		PluginManager.init(context);
		SettingsUtil.setInitialized(context, true);
		PluginManager.start(context);
	}

	private static Program program = null;
}
