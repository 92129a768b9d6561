/*
 * Keeps MdiWindowManager's frame entries in step with the desktop's children: an internal frame
 * added to the desktop gets a menu entry, and a removed one loses it.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JInternalFrame;

class FrameContainerListener implements ContainerListener {

  final MdiWindowManager manager;

  FrameContainerListener(MdiWindowManager _manager) {

    manager = _manager;
  }

  public void componentAdded(ContainerEvent e) {

    Component comp = e.getChild();
    // Children that are not JInternalFrames are ignored on both add and remove.
    if (comp instanceof JInternalFrame) {
      manager.addFrame((JInternalFrame) comp);
    }
  }

  public void componentRemoved(ContainerEvent e) {

    Component comp = e.getChild();
    if (comp instanceof JInternalFrame) {
      manager.removeFrame((JInternalFrame) comp);
    }
  }
}
