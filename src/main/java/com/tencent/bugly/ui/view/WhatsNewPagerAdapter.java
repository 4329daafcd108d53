/*
 * Pager adapter over WhatsNewActivity's prebuilt page views, read through the activity on each
 * call. instantiateItem adds a page view to the pager and returns that same view as the key, which
 * is why isViewFromObject compares identity. destroyItem removes the view for that position, so
 * views are reused rather than inflated again. Titles come by position from the list given at
 * construction.
 */
package com.tencent.bugly.ui.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class WhatsNewPagerAdapter extends PagerAdapter {
	
	final WhatsNewActivity activity;
	final ArrayList titles;
	
	WhatsNewPagerAdapter(WhatsNewActivity activity,ArrayList titles){
		super();
		this.activity = activity;
		this.titles = titles;
	}

    //获得当前界面数
    @Override
    public int getCount() {
        return activity.pages.size();
    }
 
    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return (view == object);
    }
    
    /**
     * 是从ViewGroup中移出当前View
     */
    public void destroyItem(View container, int position, Object object) {
             ((ViewPager) container).removeView((View)activity.pages.get(position));
    }
    
    /**
     * 返回该Item的标题(用于显示标题显示器)
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence)titles.get(position);
    }
 
    //返回一个对象,这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
    @Override
    public Object instantiateItem(final View container, final int position) {
    	((ViewPager) container).addView((View)activity.pages.get(position));
    	return activity.pages.get(position);
    }
}
