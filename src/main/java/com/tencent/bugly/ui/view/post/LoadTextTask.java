package com.tencent.bugly.ui.view.post;

import android.os.AsyncTask;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads BugPostTextViewActivity.filePath on a background thread and passes lines to the
 * activity's adapter through progress updates. The reader is kept on the activity and the marked
 * flag is static, so the next task resumes where this one stopped.
 */
class LoadTextTask extends AsyncTask {
    final BugPostTextViewActivity activity;
    
    LoadTextTask(BugPostTextViewActivity activity) {
        this.activity = activity;
    }

    /**
     * A missing file shows up as a single message line, not an exception. Any other failure is
     * only logged.
     */
    protected Void loadInBackground(Void[] params) {
        try {
            if(new File(BugPostTextViewActivity.filePath).exists()) {
                this.readLines(BugPostTextViewActivity.filePath);
            }
            else {
                this.publishProgress(new String[]{"文件不存在!"});
            }
        }
        catch(Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

        return null;
    }

    // Reads the next chunk of lines; later calls resume from the last mark.
    public void readLines(String path) {
        int lineCount = 0;
        File file = new File(path);
        try {
            StringBuffer stringBuffer = null;

            // The reader is opened only once, so later tasks continue in the same stream.
            if(this.activity.reader == null) {
                this.activity.reader = new BufferedReader(new FileReader(file));
            }

            // Returns to the position marked when the previous chunk ended.
            if(BugPostTextViewActivity.marked) {
                this.activity.reader.reset();
            }

            while(true) {
                String line = this.activity.reader.readLine();
                // At the end the mark is dropped, so a later call does not show the last chunk again.
                if(line == null) { BugPostTextViewActivity.marked = false; break; }
                if(stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                }
                stringBuffer.append(line);
                ++lineCount;
                this.publishProgress(new String[]{line});
                // A chunk ends after the 51st line. The mark is set there and marked becomes true,
                // so the next call resumes from that point.
                if(lineCount <= 50) continue;
                this.activity.reader.mark(0);
                BugPostTextViewActivity.marked = true;
                break;
            }
        }
        catch(IOException e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        catch(Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Runs on the UI thread and clears the loading flag that onPreExecute set.
     */
    protected void handlePostExecute(Void result) {
        super.onPostExecute(result);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.reading = false;
    }

    protected void handleProgressUpdate(String[] values) {
        super.onProgressUpdate(values);
        if(this.activity.adapter != null) {
            if(values != null) {
                int i;
                int length = values.length;
                for(i = 0; i < length; ++i) {
                    this.activity.adapter.addItem(values[i]);
                }

                // Keep only the newest pageSize lines
                if(this.activity.adapter.getItems().size() > BugPostTextViewActivity.pageSize) {
                    // Drops the overflow from the front: 5 lines over pageSize means
                    // removeFirst(5).
                    this.activity.adapter.removeFirst(this.activity.adapter.getItems().size() - BugPostTextViewActivity.pageSize);
                }

                // Scrolls to the end so the newest lines stay visible.
                this.activity.getListView().setSelection(this.activity.getListView().getCount());
            }
        }
    }

    /**
     * The raw AsyncTask overrides below only cast their arguments and forward to the typed
     * handlers.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadInBackground(((Void[])params));
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handlePostExecute(((Void)result));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.reading = true;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        this.handleProgressUpdate(((String[])values));
    }
}
