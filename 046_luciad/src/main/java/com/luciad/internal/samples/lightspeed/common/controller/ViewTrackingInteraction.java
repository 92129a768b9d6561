package com.luciad.internal.samples.lightspeed.common.controller;

import com.luciad.view.lightspeed.controllers.p;
import com.luciad.view.lightspeed.ILspView;

class ViewTrackingInteraction extends p {
  final SelectionFilter filter;

  ViewTrackingInteraction(SelectionFilter filter) {
    this.filter = filter;
  }

  /*
   * The selection filter needs the current view, so it is handed to the filter
   * while an interaction is active.
   */

  @Override
  public void startInteraction(ILspView view) {
    // The view is set only after super.startInteraction, and it is cleared before
    // super.terminateInteraction. Outside that span, the filter has no view and accepts every
    // event.
    super.startInteraction(view);
    filter.setView(view);
  }

  @Override
  public void terminateInteraction(ILspView view) {
    filter.setView(null);
    super.terminateInteraction(view);
  }
}
