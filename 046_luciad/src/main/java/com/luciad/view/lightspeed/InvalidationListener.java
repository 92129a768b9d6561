/*
 * Sets the view's invalidated flag on every invalidation event, so the next clipped paint
 * refreshes the primary view first.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.ILcdViewInvalidationListener;

class InvalidationListener implements ILcdViewInvalidationListener {
  final ILspView view;

  InvalidationListener(ILspView aView) {
    view = aView;
  }

  @Override
  public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
    view.invalidated = true;
  }
}
