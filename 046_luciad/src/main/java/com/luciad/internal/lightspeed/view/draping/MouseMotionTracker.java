/*
 * Records the last known mouse position in the mouseX and mouseY fields of the owning
 * DrapingView2, on both drags and plain moves, relative to the component that raised the event.
 */
package com.luciad.internal.lightspeed.view.draping;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class MouseMotionTracker implements MouseMotionListener {
  final DrapingView2 owner;

  MouseMotionTracker(DrapingView2 aDrapingView2) {
    owner = aDrapingView2;
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    owner.mouseX = aMouseEvent.getX();
    owner.mouseY = aMouseEvent.getY();
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    owner.mouseX = aMouseEvent.getX();
    owner.mouseY = aMouseEvent.getY();
  }
}
