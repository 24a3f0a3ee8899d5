/*
 * Binds the seven views that FindPswActivity uses to its fields: inject finds each required view
 * by id in source and casts it to the field's type, and reset sets all seven back to null. Each
 * id, field and description string appear together in one pair of lines, so a renamed field or id
 * must change in both lines of its pair.
 */
package com.example.gw.insurance.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.example.gw.insurance.R;

public class FindPswActivity$$ViewInjector<T extends FindPswActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.btnReceiveYzm, "field 'btnReceiveYzm'");
    target.btnReceiveYzm = finder.castView(view, R.id.btnReceiveYzm, "field 'btnReceiveYzm'");
    view = finder.findRequiredView(source, R.id.etMobile, "field 'etMobile'");
    target.etMobile = finder.castView(view, R.id.etMobile, "field 'etMobile'");
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.etUserName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.etPsw, "field 'etPsw'");
    target.etPsw = finder.castView(view, R.id.etPsw, "field 'etPsw'");
    view = finder.findRequiredView(source, R.id.etPsw2, "field 'etPsw2'");
    target.etPsw2 = finder.castView(view, R.id.etPsw2, "field 'etPsw2'");
    view = finder.findRequiredView(source, R.id.etYzm, "field 'etYzm'");
    target.etYzm = finder.castView(view, R.id.etYzm, "field 'etYzm'");
  }

  /**
   * Reset clears exactly the fields inject sets, so a field added to inject needs a matching line
   * here.
   */
  @Override public void reset(T target) {
    target.btnSubmit = null;
    target.btnReceiveYzm = null;
    target.etMobile = null;
    target.etUserName = null;
    target.etPsw = null;
    target.etPsw2 = null;
    target.etYzm = null;
  }
}
