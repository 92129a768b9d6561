/*
 * On each resize, recomputes the yaw UI's center from the component's new width and height, then
 * requests a repaint, so the center is updated before the repaint is queued.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class YawControlResizeListener extends ComponentAdapter {
  final YawControlUI yawUI;

  YawControlResizeListener(YawControlUI ui) {
    yawUI = ui;
  }

  /**
   * AngleControl listener.
   */
  @Override
  public void componentResized(ComponentEvent event) {
    Component control = (Component) event.getSource();
    yawUI.updateCenter(control.getWidth(), control.getHeight());
    control.repaint();
  }
}
