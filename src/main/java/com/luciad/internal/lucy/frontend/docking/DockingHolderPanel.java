/*
 * Holder panel whose createDockingManager hook returns a CustomDockingManager that is tied to this
 * panel as its owner.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockableHolderPanel;
import com.jidesoft.docking.DockingManager;

import javax.swing.JFrame;
import javax.swing.RootPaneContainer;

class DockingHolderPanel extends DockableHolderPanel {
  public DockingHolderPanel(JFrame aFrame) {
    super(aFrame);
  }

  protected DockingManager createDockingManager(RootPaneContainer aContainer) {
    return new CustomDockingManager(aContainer, this);
  }
}
