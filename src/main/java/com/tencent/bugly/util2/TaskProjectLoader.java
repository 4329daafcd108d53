/*
 * Keeps the list of "task" projects offered for selection and starts their refresh from the
 * server. fetchTaskProjects posts the stored account as "unionid" together with the token, and
 * TaskProjectCallback rewrites the database rows when the reply comes back. getTaskProjects builds
 * a static cached list with a placeholder entry followed by those rows. Because the reply comes
 * back through the callback, a read made right after a fetch may still see the old rows.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.model.Project;

import java.util.ArrayList;
import java.util.List;

public class TaskProjectLoader {
    /**
     * Static cache shared by every caller. It is null until getTaskProjects first runs.
     */
    public static List projects;

    public static void fetchTaskProjects(Context context) {
        // The request is sent only for the "wx" login type; otherwise nothing happens.
        if("wx".equals(SettingsUtil.getLoginType(context))) {
            String userId = SettingsUtil.getAccount(context);
            String token = SettingsUtil.getToken(context);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("unionid", userId);
            params.addBodyParameter("token", token);
            http.send(HttpRequest.HttpMethod.POST, SettingsUtil.serverUrl(context, "https://tracker.example/api/get_task_projects/"), params, new TaskProjectCallback(context));
        }
    }

    public static List getTaskProjects(Context context) {
        // The list is rebuilt while it holds only the placeholder (size 1). Once it has more
        // entries, later calls return it unchanged and do not see newer database rows.
        if(TaskProjectLoader.projects == null || TaskProjectLoader.projects.size() <= 1) {
            TaskProjectLoader.projects = new ArrayList();
            Project defaultProject = new Project();
            // The placeholder's id comes from the current time in milliseconds, and its name "-1"
            // marks it apart from real task ids.
            defaultProject.setId(String.valueOf(System.currentTimeMillis()));
            defaultProject.setName("-1");
            defaultProject.setPrettyName("\u4e0d\u63d0\u4ea4");
            defaultProject.setDesc("\u4e0d\u63d0\u4ea4\u6570\u636e\u5230\u4f17\u6d4b\u4efb\u52a1");
            defaultProject.setCategory("task");
            defaultProject.setStatus("normal");
            TaskProjectLoader.projects.add(defaultProject);
            DbUtils db = DbUtils.create(context);

            try {
                List stored = db.findAll(Selector.from(Project.class)
                        .where("category", "=", "task"));
                TaskProjectLoader.projects.addAll(stored);
            } catch (Exception e) {
                // On a database error only the placeholder remains, so the next call tries the
                // database again.
                LogUtils.e(Log.getStackTraceString(e));
            }
        }

        return TaskProjectLoader.projects;
    }
}
