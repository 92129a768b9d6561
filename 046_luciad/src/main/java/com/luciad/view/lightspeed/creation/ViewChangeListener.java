/*
 * Repaints the active creation handle on every display state change. HandleCreator adds it in
 * startCreation and removes it in endCreation.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.state.display.DisplayStateEvent;
import com.luciad.view.lightspeed.state.display.DisplayStateListener;

class ViewChangeListener implements DisplayStateListener {

  final HandleCreator controller;

  ViewChangeListener(HandleCreator aCross) {
    controller = aCross;
  }

  @Override
  public void displayStateChanged(DisplayStateEvent event) {
    controller.refreshPaint();
  }
}
