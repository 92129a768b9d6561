/*
 * Makes a per-view AdaptiveModel also update when the styler's model-changed flag is set.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.internal.view.core.context.ContextRunnable;
import com.luciad.view.lightspeed.TLspContext;

class AdaptiveUpdateTask extends AdaptiveModel {
  final AdaptiveStyler owner;

  AdaptiveUpdateTask(AdaptiveStyler aStyler, ContextRunnable aCreateStyleSupport) {
    super(aCreateStyleSupport);
    owner = aStyler;
  }

  @Override
  protected boolean hasChanged(TLspContext aViewRef) {
    // When the flag is set, the short-circuit skips super.hasChanged, so the cached reference and
    // state are not refreshed on that call.
    return owner.modelChanged.getAndSet(false) || super.hasChanged(aViewRef);
  }
}
