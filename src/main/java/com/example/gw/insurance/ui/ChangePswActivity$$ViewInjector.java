/*
 * Binds the four views that ChangePswActivity uses to its fields: inject finds each required view
 * by id in source and casts it to the field's type, and reset sets the same four fields back to
 * null.
 */
package com.example.gw.insurance.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.example.gw.insurance.R;

public class ChangePswActivity$$ViewInjector<T extends ChangePswActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etOldPsw, "field 'etOldPsw'");
    target.etOldPsw = finder.castView(view, R.id.etOldPsw, "field 'etOldPsw'");
    view = finder.findRequiredView(source, R.id.etNewPsw, "field 'etNewPsw'");
    target.etNewPsw = finder.castView(view, R.id.etNewPsw, "field 'etNewPsw'");
    view = finder.findRequiredView(source, R.id.etNewPsw2, "field 'etNewPsw2'");
    target.etNewPsw2 = finder.castView(view, R.id.etNewPsw2, "field 'etNewPsw2'");
    view = finder.findRequiredView(source, R.id.btnEdit, "field 'btnEdit'");
    target.btnEdit = finder.castView(view, R.id.btnEdit, "field 'btnEdit'");
  }

  /**
   * Reset clears exactly the fields inject sets, so a field added to inject needs a matching line
   * here.
   */
  @Override public void reset(T target) {
    target.etOldPsw = null;
    target.etNewPsw = null;
    target.etNewPsw2 = null;
    target.btnEdit = null;
  }
}
