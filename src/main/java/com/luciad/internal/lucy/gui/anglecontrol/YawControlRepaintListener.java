/*
 * Repaints the component that fired a ChangeEvent, so any change the control reports is redrawn;
 * the event source must be a JComponent.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class YawControlRepaintListener implements ChangeListener {
  final YawControlUI yawUI;

  YawControlRepaintListener(YawControlUI ui) {
    yawUI = ui;
  }

  /**
   * AngleControl listener.
   */
  @Override
  public void stateChanged(ChangeEvent event) {
    JComponent control = (JComponent) event.getSource();
    control.repaint();
  }
}
