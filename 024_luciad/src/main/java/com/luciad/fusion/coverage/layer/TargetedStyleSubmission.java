/*
 * Collector wrapper that, on submit, forwards the styles and objects gathered here to the wrapped
 * collector, with the geometry provider wrapped in a FusionStyleTargetProvider so that objects are
 * resolved before targets are collected.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.Collection;

final class TargetedStyleSubmission extends ALspStyleCollector {
  private final ALspStyleCollector delegate;

  TargetedStyleSubmission(Collection<?> aObjectsOfInterest,
                          ALspStyleCollector aDelegate) {
    super((Collection) aObjectsOfInterest);
    delegate = aDelegate;
  }

  protected void submitImpl() {
    delegate.styles(getStyles()).geometry(
        new FusionStyleTargetProvider(getStyleTargetProvider()))
            .objects(getObjects()).submit();
  }
}
