/*
 * Replaces each style target produced by a delegate with the focus point of its shape. Two
 * wrappers are equal when their delegates are equal.
 */
package com.luciad.internal.view.style;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;
import java.util.Objects;

/**
 * {@link ALspStyleTargetProvider} wrapper that replaces all style targets by the
 * focus point of their shape.
 */
public class FocusPointTargetProvider extends ALspStyleTargetProvider {
  private final ALspStyleTargetProvider delegate;

  public FocusPointTargetProvider(ALspStyleTargetProvider aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void getStyleTargetsSFCT(Object aStyledObject, TLspContext aLayerViewRef, List<Object> aStyleTargetsList) {
    delegate.getStyleTargetsSFCT(aStyledObject, aLayerViewRef, aStyleTargetsList);
    // The loop covers the whole list, so entries that were already present before the call are
    // converted too. Every entry must be convertible through ILcdShape.fromDomainObject.
    for (int i = 0; i < aStyleTargetsList.size(); i++) {
      aStyleTargetsList.set(i, ILcdShape.fromDomainObject(aStyleTargetsList.get(i)).getFocusPoint());
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    FocusPointTargetProvider that = (FocusPointTargetProvider) o;
    // Equality and hashCode both depend only on the delegate, which keeps them consistent.
    return Objects.equals(delegate, that.delegate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(delegate);
  }
}
