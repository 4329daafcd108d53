/*
 * Lists the current user's Upload rows whose result equals the success text and whose processing
 * flag is false, read from the local database through xUtils. onCreate opens the DbUtils handle.
 * loadUploads runs after the views are bound, turns each row into a map and binds the list through
 * a SimpleAdapter. Tapping a row goes to ListItemClickListener, which reads the id back from the
 * row view.
 */
package com.tencent.bugly.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.util2.SettingsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.bug_fregment_listview_info)
public class UploadListFragment extends SherlockFragment
{
	
	/**
	 * Created in onCreate, which runs before the views are bound, so it is set by the time
	 * loadUploads queries.
	 */
	private DbUtils  dbUtils;
	@ViewById ListView listView;
	@ViewById TextView textInfo;
	
	/**
	 * Builds one adapter row whose keys must match the from array in loadUploads. For id 7, title
	 * "Crash" and bugId 12, the map holds "7", "Crash", and two tabs followed by "BugID：12".
	 */
	private HashMap uploadToMap(Upload upload)
	{
		HashMap map = new HashMap();
		// Stored as a String so the item's R.id.id view shows it and ListItemClickListener can
		// read it back as text.
		map.put("id",String.valueOf(upload.getId()));
		map.put("title",upload.getTitle());
		map.put("content", "\t\tBugID："+upload.getBugId());
		return map;
	}
	

	@AfterViews void loadUploads()
	{
		List rows = new ArrayList();
		
		try  {
			// The result column must match the literal success text exactly, and rows with
			// processing true, such as those SubmitRunnable marks, are left out.
			List<Upload> uploads = dbUtils.findAll(Selector.from(Upload.class).where("result","=","上传成功").and("username","=",SettingsUtil.getUsername(getActivity())).and("processing","=",false).orderBy("createDate", true));
			if ( uploads != null ) { 
				int count = uploads.size();
				// The info text is hidden only when at least one row exists; with none it keeps
				// the visibility set in the layout.
				if (count > 0) textInfo.setVisibility(ListView.INVISIBLE);
				for (int i =0; i < count; i ++) { 
					Upload upload = uploads.get(i);
					rows.add(uploadToMap(upload));
				}
			}
		} catch (DbException e) {
			LogUtils.e(Log.getStackTraceString(e));
		} catch (Exception e) {
			LogUtils.e(Log.getStackTraceString(e));
		}
		
		// Keys map in order to views: id to R.id.id, title to R.id.title, content to R.id.desc.
		SimpleAdapter adapter = new SimpleAdapter(getActivity().getBaseContext(), rows,
				R.layout.bug_fregment_list_item,
				new String[] {"id", "title", "content"},
				new int[] {R.id.id, R.id.title, R.id.desc});
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbUtils = DbUtils.create(getActivity().getBaseContext());
	}
}
