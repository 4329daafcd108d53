/*
 * Saves three Upload rows directly through DbUtils and opens the launcher. Only tester's row with
 * 上传成功 is listed; the other user's row and tester's failed row are left out. The test checks the
 * row's title and bug id text, then taps it. The tap must start BugViewPostActivity with the row
 * id as a string extra, and that activity, built from the same intent, opens with its form
 * disabled.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.ui.BugViewPostActivity;
import com.tencent.bugly.ui.BuglyActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

/** The launcher screen lists the user's uploaded reports; a tap opens the read-only view. */
public class UploadedListTest extends AppTestBase {

    @Test
    public void launcherListsOwnUploadsAndTapOpensReadOnlyView() throws Exception {
        login();
        Upload mine = upload("tester", "上传成功", "登录页崩溃");
        upload("someone", "上传成功", "别人的报告");
        upload("tester", "上传失败", "失败的报告");

        BuglyActivity_ launcher = Robolectric.buildActivity(BuglyActivity_.class).setup().get();
        ListView list = (ListView) launcher.findViewById(R.id.listView);
        // One row out of three passes the filter on user and result.
        assertEquals(1, list.getAdapter().getCount());
        // With a row in the list, the info text is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.textInfo).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("登录页崩溃", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The description is two tabs, then BugID, a full-width colon and the id.
        assertEquals("\t\tBugID：1001", ((TextView) row.findViewById(R.id.desc)).getText().toString());

        // Position 0 and id 0 fire the list's item listener as a tap would.
        list.performItemClick(row, 0, 0);
        Intent view = nextStarted();
        assertEquals(BugViewPostActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(String.valueOf(mine.getId()), view.getStringExtra("id"));

        // Building from the recorded intent hands its id extra to the view activity.
        BugViewPostActivity post = Robolectric.buildActivity(BugViewPostActivity.class, view).setup().get();
        assertFalse(post.isFinishing());
        assertFalse("read-only form", post.findViewById(R.id.layBugApp).isEnabled());
    }

    private Upload upload(String user, String result, String title) throws Exception {
        Upload u = new Upload();
        u.setUsername(user);
        u.setResult(result);
        u.setTitle(title);
        // All three rows share bug id 1001, so the check on the description shows the value, not
        // which row it came from.
        u.setBugId("1001");
        u.setProcessing(false);
        u.setCreateDate(new Date());
        u.setFilePath(app.getFilesDir().getPath());
        DbUtils.create(app).save(u);
        return u;
    }
}
