/*
 * Tests the upload pass of UploadService on rows queued with ReportFormTest.report, checked
 * against the base class's server. pass() starts the service once and polls the database until
 * every given row has a final result, then returns fresh copies of the rows. An empty token and a
 * deleted report folder each end in 上传失败 with their own notification and no upload. A batch of two
 * gets a summary notification, bug ids in queue order, zips holding their folder plus
 * bug.properties, and no share dialog.
 */
package com.tencent.bugly;

import static com.tencent.bugly.ReportFormTest.idle;
import static com.tencent.bugly.ReportFormTest.notification;
import static com.tencent.bugly.ReportFormTest.report;
import static com.tencent.bugly.ReportFormTest.zipEntries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.DbUtils;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.service.UploadService;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util2.SettingsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

/** Rules of UploadService's upload pass over the queued rows, and the zipping of a report folder. */
public class UploadPassTest extends AppTestBase {
    private DbUtils db;

    @Before
    public void setUp() {
        login();
        // Used by pass to re-read the rows by id after the service has updated them.
        db = DbUtils.create(app);
    }

    @Test
    public void refusedAndMissingReportsFailWithTheirMessage() throws Exception {
        // With an empty token, the row is turned back into a draft (not processing, no bug id),
        // and the notification carries the missing-token text.
        SettingsUtil.setToken(app, "");
        Upload refused = pass(report(app, "r1", "等待上传", true, "a.jpg"))[0];
        assertEquals("上传失败", refused.getResult());
        assertTrue("back among the drafts", !refused.getProcessing() && refused.getBugId() == null);
        assertEquals("Bugly: 上传失败 / 缺少token，请先登录 Demo", notification(app));
        assertTrue(server.getUploads().isEmpty());

        SettingsUtil.setToken(app, "token-1");
        Upload gone = report(app, "r2", "等待上传", true, "b.jpg");
        // The folder is deleted after the row is queued, so the file check fails before any
        // request is made.
        CacheManager.getInstance().deleteRecursively(new File(gone.getFilePath()));
        assertEquals("上传失败", pass(gone)[0].getResult());
        assertEquals("Bugly: 上传失败 / 上传失败：文件不存在。Demo", notification(app));
        assertTrue("nothing is posted for a report folder that is gone", server.getUploads().isEmpty());
    }

    @Test
    public void batchIsSummedUpAndEachZipHoldsItsFolder() throws Exception {
        Upload[] rows = pass(report(app, "r1", "等待上传", true, "a.jpg", "logs/x.log", "empty/"),
                report(app, "r2", "等待上传", true, "b.jpg"));
        assertEquals("Bugly: 上传完成 / 共上传 2 个，成功 2 个，失败 0 个", notification(app));
        assertEquals(Arrays.asList("1001", "1002"), Arrays.asList(rows[0].getBugId(), rows[1].getBugId()));
        assertEquals("r1.zip", server.getUploads().get(0).fileName);
        // The zip holds the folder's files by relative path, the bare directory entry empty/, and
        // a bug.properties that was not passed to report. The TreeSet makes the check ignore entry
        // order.
        assertEquals(new TreeSet<>(Arrays.asList("a.jpg", "bug.properties", "empty/", "logs/x.log")),
                zipEntries(server.getUploads().get(0).data));
        // The wait gives any delayed dialog time to show before the check.
        idle(2000);
        assertNull("no share dialog for a batch", ShadowDialog.getLatestDialog());
    }

    /** Starts the service the way the form does and returns the rows once the pass has ended with each. */
    private Upload[] pass(Upload... rows) throws Exception {
        // Flags 0 and start id 1. The rows change later, which is why the result is polled below.
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        Upload[] now = new Upload[rows.length];
        // Every poll re-reads all rows and stops at the first one whose result does not yet start
        // with 上传. So the returned copies all come from the one round that passed.
        waitFor(() -> {
            for (int i = 0; i < rows.length; i++) {
                now[i] = db.findById(Upload.class, rows[i].getId());
                // 上传失败 and 上传成功 both end the wait, while 等待上传 does not, since it starts with other
                // characters.
                if (!now[i].getResult().startsWith("上传")) return false;
            }
            return true;
        });
        return now;
    }
}
