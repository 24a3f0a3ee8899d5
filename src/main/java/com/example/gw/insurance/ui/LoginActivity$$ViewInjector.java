/*
 * Binds the six login-screen views onto a LoginActivity and clears them again. inject looks up
 * each view by resource id in the given source and casts it into the matching field, and reset
 * nulls the same six fields.
 */
package com.example.gw.insurance.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.example.gw.insurance.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewInjector<T extends com.example.gw.insurance.ui.LoginActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here with the quoted field
   * description instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.user_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.password, "field 'etPsw'");
    target.etPsw = finder.castView(view, R.id.password, "field 'etPsw'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.tv_find_psw, "field 'tvFindPsw'");
    target.tvFindPsw = finder.castView(view, R.id.tv_find_psw, "field 'tvFindPsw'");
    view = finder.findRequiredView(source, R.id.tvProtect, "field 'tvProtect'");
    target.tvProtect = finder.castView(view, R.id.tvProtect, "field 'tvProtect'");
    view = finder.findRequiredView(source, R.id.tvMLogin, "field 'tvMLogin'");
    target.tvMLogin = finder.castView(view, R.id.tvMLogin, "field 'tvMLogin'");
  }

  /**
   * Drops every view reference that inject set.
   */
  @Override public void reset(T target) {
    target.etName = null;
    target.etPsw = null;
    target.tvLogin = null;
    target.tvFindPsw = null;
    target.tvProtect = null;
    target.tvMLogin = null;
  }
}
