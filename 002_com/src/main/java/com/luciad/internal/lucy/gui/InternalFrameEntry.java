/*
 * Menu action standing for one internal frame in MdiWindowManager's window list. It follows the
 * frame's title through FrameTitleListener and its selection through FrameActivationListener, and
 * reports an "active" property that is true only while this frame is the first selected frame on
 * the desktop. Choosing the entry brings the frame to front and selects it. MdiWindowManager calls
 * destroy when the frame leaves the desktop, which detaches both listeners.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.BaseAction;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;

class InternalFrameEntry extends BaseAction {

  private boolean active = false;

  private JInternalFrame frame;
  private PropertyChangeListener titleListener;
  private InternalFrameAdapter activationListener;

  final MdiWindowManager manager;

  public InternalFrameEntry(MdiWindowManager _manager, JInternalFrame frame) {

    super(frame.getTitle());
    manager = _manager;
    this.frame = frame;
    titleListener = new FrameTitleListener(this, manager);
    this.frame.addPropertyChangeListener(titleListener);

    activationListener = new FrameActivationListener(this, manager);
    this.frame.addInternalFrameListener(activationListener);
  }

  public void destroy() {

    frame.removePropertyChangeListener(titleListener);
    frame.removeInternalFrameListener(activationListener);
  }

  final void updateActive() {

    boolean oldActive = active;
    // Active is recomputed from the desktop rather than taken from an event, so a change is fired
    // only when the result differs.
    active = (findSelectedFrame() == frame);
    if (active != oldActive) {
      firePropertyChange("active", oldActive, active);
    }
  }

  /**
   * Returns the first frame on the desktop that reports itself selected, or null when none does.
   */
  private JInternalFrame findSelectedFrame() {

    JInternalFrame[] frames = manager.desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++) {
      JInternalFrame tmpFrame = frames[i];
      if (tmpFrame.isSelected()) {
        return tmpFrame;
      }
    }
    return null;
  }

  public boolean isActive() {

    return active;
  }

  /**
   * Any call, whatever the value, brings the frame forward and tries to select it.
   */
  public void setActive(boolean value) {

    frame.moveToFront();
    try {
      frame.setSelected(true);
    } catch (PropertyVetoException ex) {
      if (MdiWindowManager.sLogger.isDebugEnabled()) {
        MdiWindowManager.sLogger.debug("Exception", ex);
      }
    }
    updateActive();
  }
}
