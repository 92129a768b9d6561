/*
 * Swing repaint manager that LightspeedOverlay installs as the current manager. Each dirty-region,
 * invalid-component or completely-dirty call is still handled by the standard manager. It then
 * asks the nearest enclosing LightspeedOverlay to repaint.
 */
package com.luciad.view.lightspeed;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

class DirtyTrackingRepaintManager extends RepaintManager {
  final LightspeedOverlay panel;

  DirtyTrackingRepaintManager(LightspeedOverlay panel) {
    this.panel = panel;
  }

  /**
   * The search starts at the parent, so components with no overlay ancestor trigger nothing.
   */
  private void markOverlayDirty(Component component) {
    Component parent = component.getParent();
    while (parent != null && !(parent instanceof LightspeedOverlay)) parent = parent.getParent();
    if (parent != null) ((LightspeedOverlay) parent).requestRepaint();
  }

  @Override
  public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
    super.addDirtyRegion(c, x, y, w, h);
    // For an invisible component the panel's fullRepaint flag is set, so the next paintTo redraws
    // the whole overlay texture rather than only component bounds.
    if (!c.isVisible()) {
      panel.fullRepaint.set(true);
    }
    markOverlayDirty(c);
  }

  @Override
  public synchronized void addInvalidComponent(JComponent invalidComponent) {
    super.addInvalidComponent(invalidComponent);
    if (!invalidComponent.isVisible()) {
      panel.fullRepaint.set(true);
    }
    markOverlayDirty(invalidComponent);
  }

  @Override
  public void markCompletelyDirty(JComponent aComponent) {
    super.markCompletelyDirty(aComponent);
    if (!aComponent.isVisible()) {
      panel.fullRepaint.set(true);
    }
    markOverlayDirty(aComponent);
  }
}
