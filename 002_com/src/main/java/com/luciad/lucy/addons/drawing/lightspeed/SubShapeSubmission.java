/*
 * Repackages a style submission for sub shapes. The styles go to the delegate under the single
 * target object, and the sub shapes go in through a style target provider that wraps either the
 * set provider or the sub shapes themselves.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import java.util.Collection;

/**
 * Implementation of {@link com.luciad.view.lightspeed.style.provider.LspStyleSubmission} for sub shapes, submitting them under a single object.
 *
 * @see SubShapeStyleTargetProvider
 * @see StaticSubShapeTarget
 */
final class SubShapeSubmission extends com.luciad.view.lightspeed.style.provider.LspStyleSubmission {

  private final com.luciad.view.lightspeed.style.provider.LspStyleSubmission delegate;
  private final Object target;

  SubShapeSubmission(Collection<? extends Object> aTarget, com.luciad.view.lightspeed.style.provider.LspStyleSubmission aDelegate, Object aObject) {
    super(aTarget);
    delegate = aDelegate;
    target = aObject;
  }

  protected void submitImpl() {
    Collection<? extends Object> objects = getObjects();
    com.luciad.view.lightspeed.style.provider.LspStyleTargetProvider styleTargetProvider = getStyleTargetProvider();
    // The object and styles are set first, then the geometry, and submit is called last, once the
    // delegate is fully configured.
    delegate.object(target).styles(getStyles());
    if (styleTargetProvider != null) {
      SubShapeStyleTargetProvider subShapeTarget = new SubShapeStyleTargetProvider(objects, styleTargetProvider);
      delegate.geometry(subShapeTarget);
    } else {
      StaticSubShapeTarget staticTarget = new StaticSubShapeTarget(objects);
      delegate.geometry(staticTarget);
    }
    delegate.submit();
  }
}
