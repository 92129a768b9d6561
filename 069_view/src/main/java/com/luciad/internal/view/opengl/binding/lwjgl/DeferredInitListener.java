package com.luciad.internal.view.opengl.binding.lwjgl;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Retries creating the panel's drawable after the panel is shown, resized or moved, or after its
 * hierarchy changes. Each event unregisters this listener before calling initDrawable, which
 * registers it again if the panel is still not showing.
 */
class DeferredInitListener implements ComponentListener, HierarchyListener {
  final LwjglAwtPanel panel;

  DeferredInitListener(LwjglAwtPanel panel) {
    this.panel = panel;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    panel.removeComponentListener(this);
    panel.initDrawable();
  }

  /**
   * Hiding cannot make the panel showing, so there is nothing to retry.
   */
  @Override
  public void componentHidden(ComponentEvent e) {
  }

  @Override
  public void componentResized(ComponentEvent e) {
    panel.removeComponentListener(this);
    panel.initDrawable();
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    panel.removeComponentListener(this);
    panel.initDrawable();
  }

  @Override
  public void hierarchyChanged(HierarchyEvent e) {
    panel.removeHierarchyListener(this);
    panel.initDrawable();
  }
}
