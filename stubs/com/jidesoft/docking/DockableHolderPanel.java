/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): a plain Swing panel that owns a
 * docking manager and shows its content container.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

public class DockableHolderPanel extends JPanel implements DockableHolder {
  private final RootPaneContainer fRootPaneContainer;
  private DockingManager fDockingManager;

  public DockableHolderPanel(JFrame aFrame) {
    super(new BorderLayout());
    fRootPaneContainer = aFrame;
  }

  /**
   * Creates the manager of this panel. Subclasses may return their own manager; it is created on
   * the first call to {@link #getDockingManager()}.
   */
  protected DockingManager createDockingManager(RootPaneContainer aContainer) {
    return new DefaultDockingManager(aContainer, this);
  }

  public DockingManager getDockingManager() {
    if (fDockingManager == null) {
      fDockingManager = createDockingManager(fRootPaneContainer);
      add(fDockingManager.getContentContainer(), BorderLayout.CENTER);
    }
    return fDockingManager;
  }
}
