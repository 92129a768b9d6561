package com.luciad.internal.lucy.gui.anglecontrol;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the text field in step with the angle control and passes each change on to the panel's own
 * listeners.
 */
class AngleControlChangeListener implements ChangeListener {
  final AngleInputPanel panel;

  AngleControlChangeListener(AngleInputPanel panel) {
    this.panel = panel;
  }

  /**
   * Reached on every control change, including changes to adjusting and to the bounds, not only
   * angle changes.
   */
  public void stateChanged(ChangeEvent e) {
    // have to disable our listener temporarily, because refreshing the text in turn modifies this control
    // we don't want the control to be modified twice
    panel.angleControl.removeChangeListener(this);
    // refreshText calls setAngle on the control, which would otherwise notify this listener again.
    panel.refreshText();
    // The listener is re-added at the end of the list, so its position among the other listeners
    // changes after each event.
    panel.angleControl.addChangeListener(this);
  }
}
