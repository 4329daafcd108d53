package com.tencent.bugly.ui;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the app's screens: an ActionBarSherlock activity that can host fragments. It sets up the
 * shared ImageLoader once, and takes the android:onClick="onClick" of the layouts (screens override
 * onClick for their own views).
 */
public class BaseActivity extends SherlockFragmentActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (!ImageLoader.getInstance().isInited())
      ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
  }

  public void onClick(View view)
  {
  }
}
