package com.luciad.internal.view.animation;

import com.luciad.view.ILcdView;

import java.util.Collection;

class DefaultAnimationViewInvalidator extends ALinAnimationViewInvalidator {
  /**
   * Invalidates the views without repainting them, and the auto-update views with a repaint.
   *
   * @param aToInvalidate the views to invalidate without repaint
   * @param aToRepaint the views to invalidate with repaint
   */
  @Override
  protected void repaint(Collection<ILcdView> aToInvalidate, Collection<ILcdView> aToRepaint) {
    // Plain views are invalidated without a repaint. Views whose auto-update was switched off are
    // invalidated with a repaint.
    for (ILcdView view : aToInvalidate) {
      view.invalidate(false, this, "Animation");
    }
    for (ILcdView view : aToRepaint) {
      view.invalidate(true, this, "Animation");
    }
  }
}
