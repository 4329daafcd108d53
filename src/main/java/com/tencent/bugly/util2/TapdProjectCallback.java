/*
 * Handles the response to the request sent by TapdProjectLoader.fetchTapdProjects. When "result"
 * is "succeed", it deletes every stored Project of category "tapd" and saves one new row for each
 * entry of the "data" array whose status is not "closed". A network failure, any other result, and
 * JSON or database errors are only logged. TapdProjectLoader.getTapdProjects later reads these
 * rows back.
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

final class TapdProjectCallback extends RequestCallBack {
    /**
     * Kept only so that onSuccess can open the database.
     */
    final Context context;

    TapdProjectCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Only logs, so the stored "tapd" rows stay as they were.
        LogUtils.d("\u83b7\u53d6\u9879\u76ee\u6570\u636e\u5931\u8d25\uff01");
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        // The cast assumes the request delivers the body as text.
        String answer = (String) response.result;

        try {
            JSONObject jsonResp = new JSONObject(answer);
            // If "result" is missing, getString throws JSONException, which is caught and logged
            // below.
            if(jsonResp.getString("result").equals("succeed")) {
                LogUtils.d("\u83b7\u53d6\u6210\u529f\uff01\n" + jsonResp.getString("msg"));
                if(!jsonResp.isNull("data")) {
                    DbUtils db = DbUtils.create(this.context);
                    List oldProjects = db.findAll(Selector.from(Project.class).where("category", "=", "tapd"));
                    // Old rows are removed before the array is parsed. If a later element fails to
                    // parse, the loop stops: rows saved before it stay, and the deleted rows are
                    // not restored.
                    db.deleteAll(oldProjects);
                    // "data" is read as text and parsed again, so it must hold a JSON array.
                    JSONArray ja = new JSONArray(jsonResp.getString("data"));
                    int i = 0;
                    while(true) {
                        if (i >= ja.length()) {
                            return;
                        }

                        JSONObject jo = ja.getJSONObject(i);
                        // Each element keeps its fields inside a nested "Workspace" object.
                        jo = jo.getJSONObject("Workspace");
                        // Closed workspaces are skipped. For example, three entries with one
                        // "closed" give two saved rows.
                        if(!jo.getString("status").equals("closed")) {
                            Project p = new Project();
                            // The local key is a fresh UUID, so the server's id is kept in name
                            // instead.
                            p.setId(java.util.UUID.randomUUID().toString());
                            p.setName(jo.getString("id"));
                            p.setPrettyName(jo.getString("name"));
                            p.setDesc("\u9879\u76eeID: " + jo.getString("id"));
                            p.setCategory("tapd");
                            p.setStatus(jo.getString("status"));
                            db.save(p);
                        }
                        ++i;
                    }
                }
                return;
            }

            LogUtils.d("\u83b7\u53d6\u5931\u8d25\uff01\n" + jsonResp.getString("msg"));
        }
        catch(JSONException e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        catch(Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }
}
