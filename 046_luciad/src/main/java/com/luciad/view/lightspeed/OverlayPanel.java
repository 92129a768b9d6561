package com.luciad.view.lightspeed;

import com.luciad.internal.gui.swing.PickingPanel;

import java.awt.Component;
import java.awt.Point;

/**
 * Content panel of an OverlayViewport. Picks resolve through the owning viewport's view.
 */
class OverlayPanel extends PickingPanel {
  final OverlayViewport owner;

  OverlayPanel(OverlayViewport aViewport) {
    owner = aViewport;
  }

  public Component pickComponent(Point aPoint) {
    // Every point resolves to the host component of the view.
    return owner.mapView.getHostComponent();
  }

  @Override
  public void updateUI() {
    setUI(new TLspMapOverlayPanel$1$1(this));
  }
}
