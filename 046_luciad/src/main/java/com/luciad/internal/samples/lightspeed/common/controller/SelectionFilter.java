package com.luciad.internal.samples.lightspeed.common.controller;

import com.luciad.util.G;
import com.luciad.view.lightspeed.ILspView;

import java.awt.AWTEvent;

/**
 * Accepts an event only when no layer of the current view has a selection. The event itself is
 * never inspected.
 */
final class SelectionFilter implements G<AWTEvent> {
  private ILspView view;

  public void setView(ILspView view) {
    this.view = view;
  }

  /**
   * Evaluate whether none of the layers of the current view has a selection.
   *
   * @param event the event to evaluate.
   * @return <code>true</code> if there is no view or not a single domain object is selected,
   *         otherwise <code>false</code>.
   */
  public boolean hasNoSelection(AWTEvent event) {
    // With no view set, every event is accepted.
    if (view == null) {
      return true;
    }

    // This stops at the first layer with at least one selected object.
    for (int i = 0; i < view.ji(); i++) {
      if (view.wl(i).getSelectionCount() > 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean accept(Object object) {
    // An object that is not an AWTEvent makes this cast throw ClassCastException.
    return hasNoSelection((AWTEvent) object);
  }
}
