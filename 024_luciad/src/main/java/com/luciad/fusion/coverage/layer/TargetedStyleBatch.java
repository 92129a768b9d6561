/*
 * Batch wrapper that records what a styler submits and, on submit, replays it into the wrapped b,
 * with the style target provider wrapped in a FusionStyleTargetProvider so that objects are
 * resolved first.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.view.lightspeed.k.c.b;

import java.util.Collection;

final class TargetedStyleBatch extends b {
  private final b delegate;

  TargetedStyleBatch(Collection<?> aObjectsOfInterest,
                     b aDelegate) {
    super((Collection) aObjectsOfInterest);
    delegate = aDelegate;
  }

  protected void submitImpl() {
    delegate.b(
        new FusionStyleTargetProvider(getStyleTargetProvider()));
    // Each remaining property is passed on only when it is non-null, so the delegate's setter is
    // never called for a property left unset here.
    if (getStyles() != null) {
      delegate.hF(getStyles());
    }
    if (getObjects() != null) {
      delegate.bN(getObjects());
    }
    if (eYt() != null) {
      delegate.tw(eYt());
    }
    if (eRn() != null) {
      delegate.aay(eRn());
    }
    if (eRp() != null) {
      delegate.a(eRp());
    }
    if (eRo() != null) {
      delegate.a(eRo());
    }
    if (eYl() != null) {
      delegate.a(eYm(), eYl());
    }
    delegate.submit();
  }
}
