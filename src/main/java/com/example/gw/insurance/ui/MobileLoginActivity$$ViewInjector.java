/*
 * Binds the five views of a MobileLoginActivity screen to its fields and clears them again. inject
 * looks up each id in the source and casts the view to the field's declared type. reset sets the
 * same five fields back to null, mirroring inject field for field.
 */
package com.example.gw.insurance.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.example.gw.insurance.R;

// Generated code from Butter Knife. Do not modify!
public class MobileLoginActivity$$ViewInjector<T extends com.example.gw.insurance.ui.MobileLoginActivity> implements ButterKnife.Injector<T> {
  /**
   * Every id is required: findRequiredView reports a missing view by the quoted field description
   * instead of leaving the field null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etMobile, "field 'etMobile'");
    target.etMobile = finder.castView(view, R.id.etMobile, "field 'etMobile'");
    view = finder.findRequiredView(source, R.id.etYzm, "field 'etYzm'");
    target.etYzm = finder.castView(view, R.id.etYzm, "field 'etYzm'");
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.etUserName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.btnReceiveYzm, "field 'btnReceiveYzm'");
    target.btnReceiveYzm = finder.castView(view, R.id.btnReceiveYzm, "field 'btnReceiveYzm'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
  }

  /**
   * Drops the target's references to the views.
   */
  @Override public void reset(T target) {
    target.etMobile = null;
    target.etYzm = null;
    target.etUserName = null;
    target.btnReceiveYzm = null;
    target.btnSubmit = null;
  }
}
