/*
 * Wraps another target provider and replaces each target it adds with that target's bounds;
 * equality and hash code follow the wrapped provider, so two wrappers around equal providers count
 * as the same.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.shape.ILcdBounded;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

/**
 * A ALspStyleTargetProvider that returns {@link Bounded#getBounds() bounds} of shapes.
 */
class BoundsConvertingTargets extends ALspStyleTargetProvider {
  private final ALspStyleTargetProvider delegate;

  public BoundsConvertingTargets(final ALspStyleTargetProvider aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void getStyleTargetsSFCT(final Object aObject, final TLspContext aViewRef, final List<Object> aTargets) {
    // Only entries appended by the delegate are converted, and earlier ones stay untouched: with 2
    // entries already present and 3 added, indices 2 to 4 become bounds. A target that is not
    // ILcdBounded fails the cast.
    final int oldCount = aTargets.size();
    delegate.getStyleTargetsSFCT(aObject, aViewRef, aTargets);
    for (int i = oldCount; i < aTargets.size(); i++) {
      final ILcdBounded shape = (ILcdBounded) aTargets.get(i);
      aTargets.set(i, shape.getBounds());
    }
  }

  @Override
  public boolean equals(final Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof BoundsConvertingTargets)) {
      return false;
    }
    final BoundsConvertingTargets other = (BoundsConvertingTargets) aObject;
    return delegate.equals(other.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
}
