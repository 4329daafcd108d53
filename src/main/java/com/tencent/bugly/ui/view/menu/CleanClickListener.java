/*
 * Forwards each click on its view to cleanFiles of the About activity it was built with.
 */
package com.tencent.bugly.ui.view.menu;

import android.view.View;

class CleanClickListener
  implements View.OnClickListener
{
  final AboutActivity_ activity;
  
  CleanClickListener(AboutActivity_ activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.cleanFiles();
  }
}
