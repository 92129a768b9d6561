/*
 * Re-shows the splash window that ActiveWindowListener hid, once the newly activated window starts
 * or stops showing. It acts on the first such event only, then brings the splash to the front.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class VisibilityListener implements HierarchyListener {

  final ActiveWindowListener listener;

  VisibilityListener(ActiveWindowListener listener) {
    this.listener = listener;
  }

  @Override
  public void hierarchyChanged(HierarchyEvent e) {
    // Other hierarchy changes, such as a reparenting, are ignored.
    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
      Window activeWindow = (Window) e.getSource();
      // The listener removes itself first, so the splash is re-shown at most once.
      activeWindow.removeHierarchyListener(this);

      final Window window = listener.windowRef.get();
      // If the splash window has been garbage collected or disposed, there is nothing to show.
      if (window == null || !window.isDisplayable()) {
        return;
      }

      window.setVisible(true);
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          window.toFront();
        }
      });
    }
  }
}
