/*
 * On each resize, passes the component's new width and height to the inverse-yaw UI's
 * updateCenter, then asks the component to repaint.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class InverseYawResizeListener extends ComponentAdapter {
  final InverseYawControlUI ui;

  InverseYawResizeListener(InverseYawControlUI ui) {
    this.ui = ui;
  }

  public void componentResized(ComponentEvent evt) {
    Component s = (Component) evt.getSource();

    ui.updateCenter(s.getWidth(), s.getHeight());

    s.repaint();
  }
}
