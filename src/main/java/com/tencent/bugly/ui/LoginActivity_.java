package com.tencent.bugly.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.bugly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds LoginActivity's fields and buttons once the bug_login layout is set.
 */
public final class LoginActivity_
  extends LoginActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.bug_login);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.accountEdit = ((EditText)hasViews.findViewById(R.id.editAccount));
    this.tokenEdit = ((EditText)hasViews.findViewById(R.id.editToken));
    View loginButton = hasViews.findViewById(R.id.btnLogin);
    if (loginButton != null) {
      loginButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          LoginActivity_.this.tokenLogin();
        }
      });
    }
    View wxLoginButton = hasViews.findViewById(R.id.btnWxLogin);
    if (wxLoginButton != null) {
      wxLoginButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          LoginActivity_.this.wxAuth();
        }
      });
    }
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
