package com.luciad.internal.samples.common.gui;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Mark the popup as visible or not when the popup window is shown or hidden.
 */
class PopupHierarchyListener implements HierarchyListener {
  final JWindow window;
  final PopupController popup;

  PopupHierarchyListener(PopupController popup, JWindow window) {
    this.popup = popup;
    this.window = window;
  }

  @Override
  public void hierarchyChanged(HierarchyEvent e) {
    // React to change in visibility.
    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
      // visible mirrors whether the window is actually showing, and setPopupVisible relies on it.
      boolean oldVisible = this.popup.visible;
      this.popup.visible = this.window.isShowing();
      if (oldVisible && !this.popup.visible) {
        // Detach the content from the window and dispose of the window.
        this.window.setContentPane(new JPanel());
        this.window.dispose();
        this.popup.popupWindow = null;
      }
      // Fired after cleanup. PropertyChangeSupport sends nothing when the old and new values are
      // equal.
      this.popup.changes.firePropertyChange("popupVisible", oldVisible, this.popup.visible);
    }
  }
}
