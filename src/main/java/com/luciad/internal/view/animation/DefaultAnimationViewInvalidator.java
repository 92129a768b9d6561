package com.luciad.internal.view.animation;

import com.luciad.view.ILcdView;

import java.util.Collection;

/**
 * The default {@code ALinAnimationViewInvalidator} used by {@code TLinAnimationViewInvalidatorSupport}.
 *
 * This implementation does not repaint any views.
 */
public class DefaultAnimationViewInvalidator extends ALinAnimationViewInvalidator {

  /**Does nothing.
   * @param aToInvalidate All the views that should be invalidated
   * @param aToRepaint All the views that should be repainted
   */
  @Override
  protected void repaint(Collection<ILcdView> aToInvalidate, Collection<ILcdView> aToRepaint) {
  }
}
