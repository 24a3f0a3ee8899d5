/*
 * Binds the four views that AddSignActivity uses to its fields: inject finds each required view by
 * id in source and casts it to the field's type, and reset sets the same four fields back to null.
 */
package com.example.gw.insurance.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.example.gw.insurance.R;

public class AddSignActivity$$ViewInjector<T extends AddSignActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument names the target field and is used only to describe the view if the lookup
    // or cast fails.
    view = finder.findRequiredView(source, R.id.view, "field 'pathView'");
    target.pathView = finder.castView(view, R.id.view, "field 'pathView'");
    view = finder.findRequiredView(source, R.id.clear, "field 'mClear'");
    target.mClear = finder.castView(view, R.id.clear, "field 'mClear'");
    view = finder.findRequiredView(source, R.id.save, "field 'mSave'");
    target.mSave = finder.castView(view, R.id.save, "field 'mSave'");
    view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.ivBack, "field 'ivBack'");
  }

  /**
   * Reset clears exactly the fields inject sets, so a field added to inject needs a matching line
   * here.
   */
  @Override public void reset(T target) {
    target.pathView = null;
    target.mClear = null;
    target.mSave = null;
    target.ivBack = null;
  }
}
