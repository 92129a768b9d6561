package com.luciad.internal.lucy.gui;

import com.luciad.internal.samples.common.gui.TabPane;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTabbedPane;

class TabDropTarget extends DropTarget {

  private final TabbedPaneManager tabManager;

  /**
   * Creates a new DropTarget.
   *
   * @param component The Component associated with this DropTarget.
   * @param listener  The DropTargetListener for this DropTarget.
   * @param tabManager the manager whose default tab index is set while a drop is handled
   * @throws HeadlessException if the environment is headless
   */
  public TabDropTarget(Component component, DropTargetListener listener, TabbedPaneManager tabManager) throws HeadlessException {
    super(component, listener);
    this.tabManager = tabManager;
  }

  /**
   * Holds the manager's default index on the pane that received the drop while the listener
   * handles it, so the drop lands in that pane.
   */
  public synchronized void drop(DropTargetDropEvent dtde) {
    try {
      // Assumes this target is only attached to a JTabbedPane; any other component makes the cast
      // throw.
      JTabbedPane tabbedPane = (JTabbedPane) ((DropTarget) dtde.getSource()).getComponent();
      TabPane[] tabPanes = tabManager.tabPanes;
      for (int i = 0; i < tabPanes.length; ++i) {
        if (tabPanes[i].getTabbedPane() == tabbedPane) {
          // found
          tabManager.setDefaultIndex(i);
          break;
        }
      }
      // If no pane matches, the index stays at its prior value and the drop is still passed on.
      super.drop(dtde);
    }
    finally {
      // Resets the index even if the drop throws, so it never affects later adds outside a drop.
      tabManager.setDefaultIndex(-1);
    }
  }

}
