/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): lets the program change the
 * context menu of a dockable frame before it is shown.
 */
package com.jidesoft.docking;

import javax.swing.JPopupMenu;

public interface PopupMenuCustomizer {
  /**
   * @param aPopupMenu      the menu about to be shown, already holding the frame's own entries
   * @param aDockingManager the manager of the frame
   * @param aFrame          the frame the menu is for
   * @param aIsTabOne       true when the menu is opened on the frame's tab
   */
  void customizePopupMenu(JPopupMenu aPopupMenu, DockingManager aDockingManager, DockableFrame aFrame, boolean aIsTabOne);
}
