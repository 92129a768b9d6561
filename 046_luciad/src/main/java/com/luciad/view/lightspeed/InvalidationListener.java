package com.luciad.view.lightspeed;

import com.luciad.view.ViewInvalidationEvent;
import com.luciad.view.ViewInvalidationListener;

class InvalidationListener implements ViewInvalidationListener {
  final ILspView view;

  InvalidationListener(ILspView aView) {
    view = aView;
  }

  @Override
  public void viewInvalidated(ViewInvalidationEvent aEvent) {
    // Only flags the view; the primary view is redrawn later in paintClipped.
    view.invalidated = true;
  }
}
