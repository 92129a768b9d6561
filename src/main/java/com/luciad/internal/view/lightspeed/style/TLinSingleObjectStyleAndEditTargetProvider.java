/*
 * Style-target provider that, besides the single style target kept by its superclass, reports one
 * fixed edit target regardless of the object asked about.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * A style target provider which returns one style target and one edit target.
 */
public class TLinSingleObjectStyleAndEditTargetProvider extends TLinSingleObjectStyleTargetProvider {

  /**
   * May be null, in which case no edit targets are reported.
   */
  private final Object editTarget;

  public TLinSingleObjectStyleAndEditTargetProvider( Object aStyleTarget, Object aEditTarget ) {
    super( aStyleTarget );
    editTarget = aEditTarget;
  }

  public TLinSingleObjectStyleAndEditTargetProvider( Object aStyleTarget, Object aEditTarget, ILcdModelReference aModelReference ) {
    super( aStyleTarget, aModelReference );
    editTarget = aEditTarget;
  }

  @Override
  public void getEditTargetsSFCT( Object aObject, TLspContext aContext, List<Object> aResultSFCT ) {
    // aObject and aContext are ignored; the same target is appended on every call.
    if ( editTarget != null ) {
      aResultSFCT.add( editTarget );
    }
  }
}
