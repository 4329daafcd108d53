/*
 * Intro screen of three inflated pages in a ViewPager; a left swipe on the last page records the
 * intro as seen through SettingsUtil and closes the activity. pages is package-visible because
 * WhatsNewPagerAdapter reads it. currentPage, which onTouch compares with the last index, starts
 * at 0 and is package-visible to the PageChangeListener built with this activity.
 */
package com.tencent.bugly.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.bugly.R;
import com.tencent.bugly.util2.SettingsUtil;

import java.util.ArrayList;

public class WhatsNewActivity extends Activity implements View.OnTouchListener
{
    private ViewPager pager;
    ArrayList pages;
    int currentPage = 0;
    private int touchStartX = 0;

    public void markSeenAndFinish()
    {
        SettingsUtil.setWhatsNewShown(this, true);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatnews_viewpager);
        pager = findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        pager.setOnTouchListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.view1, null);
        View view2 = inflater.inflate(R.layout.view2, null);
        View view3 = inflater.inflate(R.layout.view3, null);

        pages = new ArrayList();
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);

        // Titles are matched to pages by position, so tab1 belongs to page index 0, and so on.
        ArrayList titles = new ArrayList();
        titles.add("tab1");
        titles.add("tab2");
        titles.add("tab3");

        PagerAdapter adapter = new WhatsNewPagerAdapter(this, titles);
        pager.setAdapter(adapter);		// 设置adapter
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the ACTION_DOWN x: a press at 500 followed by a
                // move to 380 gives 120, which is over 100, so on page index 2 the activity
                // finishes; on other pages nothing happens.
                if (touchStartX - event.getX() > 100 && currentPage == pages.size() - 1)
                {// 如果左滑距离大于100
                    this.markSeenAndFinish();
                }
                break;
        }
        // Returning false lets the ViewPager still handle the swipe.
        return false;
    }
}
