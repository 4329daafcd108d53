/*
 * Keeps the list of "tapd" projects offered for selection and starts their refresh from the
 * server. fetchTapdProjects posts the stored account and token, and TapdProjectCallback rewrites
 * the database rows when the reply comes back. getTapdProjects builds a static cached list that
 * starts with a placeholder entry, followed by those rows. Because the reply comes back through
 * the callback, a read made right after a fetch may still see the old rows.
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

public class TapdProjectLoader {
    /**
     * Static cache shared by every caller. It is null until getTapdProjects first runs.
     */
    public static List projects;

    public static void fetchTapdProjects(Context context) {
        // The request is sent only for the "token" login type; otherwise the call does nothing.
        if("token".equals(SettingsUtil.getLoginType(context))) {
            String user = SettingsUtil.getAccount(context);
            String secret = SettingsUtil.getToken(context);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("username", user);
            params.addBodyParameter("token", secret);
            http.send(HttpRequest.HttpMethod.POST, SettingsUtil.serverUrl(context, "https://tracker.example/api/get_tapd_projects/"), params, new TapdProjectCallback(context));
        }
    }

    public static List getTapdProjects(Context context) {
        // A list holding only the placeholder (size 1) is rebuilt, so rows saved since then get
        // picked up. Once it has more entries, it is returned as is, and rows saved by later
        // fetches are not seen through it.
        if(TapdProjectLoader.projects == null || TapdProjectLoader.projects.size() <= 1) {
            TapdProjectLoader.projects = new ArrayList();
            Project defaultProject = new Project();
            // The placeholder gets the current time in milliseconds as its id and "-1" as its
            // name, which marks it apart from real rows.
            defaultProject.setId(String.valueOf(System.currentTimeMillis()));
            defaultProject.setName("-1");
            defaultProject.setPrettyName("\u4e0d\u63d0\u4ea4");
            defaultProject.setDesc("\u4e0d\u63d0\u4ea4\u6570\u636e\u5230Tapd");
            defaultProject.setCategory("tapd");
            defaultProject.setStatus("normal");
            TapdProjectLoader.projects.add(defaultProject);
            DbUtils db = DbUtils.create(context);

            try {
                List stored = db.findAll(Selector.from(Project.class)
                        .where("category", "=", "tapd"));
                TapdProjectLoader.projects.addAll(stored);
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
        }

        return TapdProjectLoader.projects;
    }
}
