/*
 * Wraps an optional style target provider so that each model element is first resolved through
 * StyleTargets.resolveTarget, using the context's layer and view, before targets are collected.
 * With a delegate, style and edit targets come from the delegate applied to the resolved object,
 * and target types and the target reference come from the delegate as well. Without one, the
 * resolved object itself is the only style target and the base class supplies the rest.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.k.c.l;

import java.util.List;
import java.util.Set;

final class FusionStyleTargetProvider extends ALspStyleTargetProvider {
  /**
   * May be null; each method checks it and falls back to the base class or to the resolved object.
   */
  private final ALspStyleTargetProvider delegate;

  FusionStyleTargetProvider(ALspStyleTargetProvider aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void getStyleTargetsSFCT(Object aModelElement,
                                  TLspContext aContext,
                                  List<Object> aTargetsOut) {
    final Object target = StyleTargets.resolveTarget(aModelElement,
                                                     aContext);
    // An element that resolves to null yields no style targets at all.
    if (target == null) {
      return;
    }
    if (delegate != null) {
      delegate.getStyleTargetsSFCT(target, aContext, aTargetsOut);
    } else {
      aTargetsOut.add(target);
    }
  }

  @Override
  public Set<l> getStyleTargetTypes() {
    if (delegate != null) {
      return delegate.getStyleTargetTypes();
    }
    return super.getStyleTargetTypes();
  }

  @Override
  public void getEditTargetsSFCT(Object aModelElement,
                                 TLspContext aContext,
                                 List<Object> aTargetsOut) {
    if (delegate != null) {
      final Object target = StyleTargets.resolveTarget(
          aModelElement, aContext);
      if (target != null) {
        delegate.getEditTargetsSFCT(target, aContext, aTargetsOut);
      }
    } else {
      // Without a delegate, edit targets come from the unresolved element, unlike style targets.
      super.getEditTargetsSFCT(aModelElement, aContext, aTargetsOut);
    }
  }

  @Override
  public ILcdModelReference getStyleTargetReference(
      TLspContext aContext) {
    if (delegate != null) {
      return delegate.getStyleTargetReference(aContext);
    }
    return super.getStyleTargetReference(aContext);
  }
}
