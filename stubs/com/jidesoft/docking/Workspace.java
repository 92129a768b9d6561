/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): the central area of a docking
 * manager, a plain Swing panel.
 */
package com.jidesoft.docking;

import javax.swing.JPanel;

public class Workspace extends JPanel {
  private boolean fAcceptDockableFrame = true;

  /**
   * Sets whether dockable frames may be docked into this workspace.
   */
  public void setAcceptDockableFrame(boolean aAcceptDockableFrame) {
    fAcceptDockableFrame = aAcceptDockableFrame;
  }

  boolean isAcceptDockableFrame() {
    return fAcceptDockableFrame;
  }
}
