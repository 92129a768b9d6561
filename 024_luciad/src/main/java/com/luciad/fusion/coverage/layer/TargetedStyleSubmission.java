package com.luciad.fusion.coverage.layer;

import com.luciad.view.lightspeed.k.c.h;

import java.util.Collection;

final class TargetedStyleSubmission extends h {
  private final h delegate;

  TargetedStyleSubmission(Collection<?> aObjectsOfInterest,
                          h aDelegate) {
    super((Collection) aObjectsOfInterest);
    delegate = aDelegate;
  }

  protected void submitImpl() {
    // Unlike the batch, styles and objects are passed on even when they are null.
    delegate.styles(getStyles()).geometry(
        new FusionStyleTargetProvider(getStyleTargetProvider()))
            .objects(getObjects()).submit();
  }
}
