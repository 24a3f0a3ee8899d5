/*
 * Binds the six view fields of VoiceRecordActivity to their views by resource id and clears them
 * again. inject looks up each view as required, so a missing id fails instead of leaving the field
 * null. It then casts the view to the field's type and assigns it, and the description string
 * names the field in any failure message.
 */
package com.example.gw.insurance.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.example.gw.insurance.R;

public class VoiceRecordActivity$$ViewInjector<T extends VoiceRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle1, "field 'tvTitle1'");
    target.tvTitle1 = finder.castView(view, R.id.tvTitle1, "field 'tvTitle1'");
    view = finder.findRequiredView(source, R.id.tvTitle2, "field 'tvTitle2'");
    target.tvTitle2 = finder.castView(view, R.id.tvTitle2, "field 'tvTitle2'");
    view = finder.findRequiredView(source, R.id.ivVoice, "field 'ivVoice'");
    target.ivVoice = finder.castView(view, R.id.ivVoice, "field 'ivVoice'");
    view = finder.findRequiredView(source, R.id.ibCancle, "field 'ibCancle'");
    target.ibCancle = finder.castView(view, R.id.ibCancle, "field 'ibCancle'");
    view = finder.findRequiredView(source, R.id.ibConfirm, "field 'ibConfirm'");
    target.ibConfirm = finder.castView(view, R.id.ibConfirm, "field 'ibConfirm'");
    view = finder.findRequiredView(source, R.id.tvVoice, "field 'tvVoice'");
    target.tvVoice = finder.castView(view, R.id.tvVoice, "field 'tvVoice'");
  }

  /**
   * Nulls the same six fields so the activity no longer holds its views after unbinding.
   */
  @Override public void reset(T target) {
    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.ivVoice = null;
    target.ibCancle = null;
    target.ibConfirm = null;
    target.tvVoice = null;
  }
}
