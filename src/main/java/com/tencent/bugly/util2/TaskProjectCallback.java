/*
 * Handles the response to the request sent by TaskProjectLoader.fetchTaskProjects. When "state" is
 * "true", it records the task login as done, deletes every stored Project of category "task", and
 * saves one row for each entry of the "task" array, with no status filter. A network failure, any
 * other state, and JSON or database errors are only logged. TaskProjectLoader.getTaskProjects
 * later reads these rows back.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.model.Project;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class TaskProjectCallback extends RequestCallBack {
    /**
     * Used both to set the login flag and to open the database.
     */
    final Context context;

    TaskProjectCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Only logs; the login flag and the stored rows are left unchanged.
        LogUtils.d("\u83b7\u53d6\u4efb\u52a1\u6570\u636e\u5931\u8d25\uff01");
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        String answer = (String) response.result;

        try {
            JSONObject jsonResp = new JSONObject(answer);
            // "state" is compared as a string, so a JSON boolean true still matches through
            // getString. If the key is missing, JSONException is thrown.
            if(jsonResp.getString("state").equals("true")) {
                LogUtils.d("\u83b7\u53d6\u6210\u529f\uff01\n");
                // The flag is set before the array is read, so it stays set even when "task" is
                // null or parsing fails later.
                SettingsUtil.setTaskLoggedIn(this.context, true);
                if(!jsonResp.isNull("task")) {
                    DbUtils db = DbUtils.create(this.context);
                    List oldProjects = db.findAll(Selector.from(Project.class).where("category", "=", "task"));
                    // Old rows go first. If a later element fails, the rows saved before it remain
                    // and the deleted ones are lost.
                    db.deleteAll(oldProjects);
                    JSONArray ja = new JSONArray(jsonResp.getString("task"));
                    int i = 0;
                    while(true) {
                        if (i >= ja.length()) {
                            return;
                        }

                        JSONObject jo = ja.getJSONObject(i);
                        Project p = new Project();
                        // A fresh UUID is the local key; the server's task_id is stored as name.
                        p.setId(java.util.UUID.randomUUID().toString());
                        p.setName(jo.getString("task_id"));
                        p.setPrettyName(jo.getString("task_name"));
                        p.setDesc("\u4efb\u52a1ID: " + jo.getString("task_id"));
                        p.setCategory("task");
                        // All three app fields are required, and a missing key throws, which ends
                        // the loop at that element.
                        p.setPkg(jo.getString("task_app_pkg"));
                        p.setVersionCode(jo.getString("task_app_version_code"));
                        p.setVersionName(jo.getString("task_app_version_name"));
                        db.save(p);
                        ++i;
                    }
                }
                return;
            }

            LogUtils.d("\u83b7\u53d6\u5931\u8d25\uff01\n");
        }
        catch(JSONException e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        catch(Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }
}
