/*
 * Builds Program entries (package, label, icon, version data) for recently used apps and the home
 * app. getRecentPrograms gathers up to ten recent tasks, skipping packages that start with
 * com.android. It adds one specific package if it is among the top two running tasks, and adds the
 * default home app when it was not seen. It then fills version info from PackageHelper.
 * getCurrentProgram picks an entry from that list and createProgram builds one by hand. A
 * SecurityException ends the gathering and returns what was collected so far.
 */
package com.tencent.bugly.util2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.d.device.PackageHelper;
import com.tencent.bugly.model.Program;

import java.util.ArrayList;
import java.util.List;

public class RunningPrograms {

    /**
     * With two or more entries the second is returned, e.g. [A, B, C] gives B, and [A] gives A.
     */
    public static Program getCurrentProgram(Context context) {

        List<Program> programs = getRecentPrograms(context);

        // null when no program could be found, as CommonUtils.getProgram expects
        return programs.size() > 1 ? programs.get(1) : programs.isEmpty() ? null : programs.get(0);
    }

    /**
     * If pkgName is not installed, the icon of a fixed fallback package is used; if that lookup
     * also fails the icon stays null.
     */
    public static Program createProgram(Context context, String name, String pkgName) {
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(Log.getStackTraceString(e));
            try {
                icon = context.getPackageManager().getApplicationIcon("com.tencent.bugly");
            } catch (PackageManager.NameNotFoundException e1) {
                LogUtils.e(Log.getStackTraceString(e1));
            }
        }

        Program program = new Program();
        program.setName(name);
        program.setPackageName(pkgName);
        program.setIcon(icon);
        return program;
    }

    public static List<Program> getRecentPrograms(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();

        List<Program> programs = new ArrayList<>();
        String defaultHome = getHomePackageName(context);
        // Set when the default home package appears among recent tasks, so it is not added a
        // second time at the end.
        boolean isHomeChecked = false;

        try {
            // At most ten recent tasks, with flags 0.
            List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager.getRecentTasks(10, 0);

            for (int i = 0; i < recentTaskInfos.size(); i++) {
                ResolveInfo resolveInfo = packageManager.resolveActivity(recentTaskInfos.get(i).baseIntent, 0);

                // Tasks whose base intent resolves to no activity are skipped.
                if (resolveInfo == null) continue;

                String packageName = resolveInfo.activityInfo.packageName;

                if (packageName.startsWith("com.android")) continue;

                if (defaultHome.equals(packageName)) isHomeChecked = true;

                Program program = new Program();
                program.setPackageName(packageName);
                program.setIcon(resolveInfo.loadIcon(packageManager));
                program.setName(resolveInfo.loadLabel(packageManager).toString());

                programs.add(program);

            }

            // Only the top two running tasks are checked. A match is inserted at its task index,
            // clamped to the list size, e.g. index 1 into an empty list goes in at 0.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(2);

            if (runningTaskInfos != null)
                for (int i = 0; i < runningTaskInfos.size(); i++) {

                    ComponentName componentName = runningTaskInfos.get(i).baseActivity;
                    String packageName = componentName.getPackageName();

                    if ("com.tencent.qlauncher".equals(packageName)) {

                        Program program = new Program();
                        program.setPackageName(packageName);
                        program.setIcon(packageManager.getActivityIcon(componentName));
                        program.setName(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString());

                        programs.add(i > programs.size() ? programs.size() : i, program);

                    }
                }
            // Make sure the default home app is always part of the list
            if (!isHomeChecked) {
                // A NameNotFoundException here only skips the home entry; the outer catch would
                // instead stop the whole gathering.
                try {
                    Program program = new Program();
                    program.setPackageName(defaultHome);
                    program.setIcon(packageManager.getApplicationIcon(context.getPackageManager().getApplicationInfo(defaultHome, 0)));
                    program.setName(packageManager.getApplicationInfo(defaultHome, 0).loadLabel(packageManager).toString());
                    programs.add(program);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.e(Log.getStackTraceString(e));
                }
            }

            // versionInfo is read as name, code and build time at indexes 0 to 2.
            for (Program pro : programs) {
                String[] versionInfo = PackageHelper.getPackageVersionInfo(context, pro.getPackageName());
                pro.setVersionName(versionInfo[0]);
                pro.setVersionCode(versionInfo[1]);
                pro.setBuildTime(versionInfo[2]);
            }
        } catch (SecurityException e) {
            LogUtils.d(Log.getStackTraceString(e));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(Log.getStackTraceString(e));
        }
        return programs;
    }

    /**
     * Resolves the default HOME activity. An empty string means there is no activity info, or the
     * package android came back, which is the system chooser returned when no single default is
     * set.
     */
    public static String getHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo defaultLauncher = context.getPackageManager().resolveActivity(intent, 0);
        if (defaultLauncher.activityInfo == null)
            return "";
        if (defaultLauncher.activityInfo.packageName.equals("android"))
            return "";
        else
            return defaultLauncher.activityInfo.packageName;
    }
}
