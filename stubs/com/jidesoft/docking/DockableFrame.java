/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): a frame that a docking manager
 * shows as a tab of its content container. A plain Swing panel.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class DockableFrame extends JPanel {
  private String fKey;
  private int fDockID;
  private DockContext fContext = new DockContext();
  private DockingManager fDockingManager;
  private boolean fHidden = true;
  private final JPanel fContentPane = new JPanel(new BorderLayout());
  private final Action fCloseAction = new AbstractAction("Close") {
    public void actionPerformed(ActionEvent aEvent) {
      if (fDockingManager != null) {
        fDockingManager.hideFrame(fKey);
      }
    }
  };

  public DockableFrame(String aKey) {
    super(new BorderLayout());
    fKey = aKey;
    add(fContentPane, BorderLayout.CENTER);
  }

  public String getKey() {
    return fKey;
  }

  public void setKey(String aKey) {
    fKey = aKey;
  }

  public int getDockID() {
    return fDockID;
  }

  public void setDockID(int aDockID) {
    fDockID = aDockID;
  }

  public DockContext getContext() {
    return fContext;
  }

  public void setContext(DockContext aContext) {
    fContext = aContext;
  }

  public DockingManager getDockingManager() {
    return fDockingManager;
  }

  /**
   * Called by the manager that adds or removes this frame.
   */
  void setDockingManager(DockingManager aDockingManager) {
    fDockingManager = aDockingManager;
  }

  public boolean isHidden() {
    return fHidden;
  }

  void setHidden(boolean aHidden) {
    fHidden = aHidden;
  }

  /**
   * The container the frame's content is added to.
   */
  public Container getContentPane() {
    return fContentPane;
  }

  /**
   * The action that closes (hides) this frame.
   */
  public Action getCloseAction() {
    return fCloseAction;
  }

  /**
   * Makes this frame the active frame of its manager.
   */
  public void setActive(boolean aActive) throws PropertyVetoException {
    if (aActive && fDockingManager != null) {
      fDockingManager.activateFrame(fKey);
    }
  }
}
