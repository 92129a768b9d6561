/*
 * Rebuilds a docking popup menu when it is customized. It removes the item labelled Dockable and
 * appends reset and, optionally, undo and redo layout actions. It then inserts close-others and
 * close-all items plus a separator right after the frame's own close item. These actions use the
 * manager stored at construction, not the one passed in.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.PopupMenuCustomizer;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.luciad.lucy.util.language.TLcyLang;

class DockingPopupMenuCustomizer implements PopupMenuCustomizer {
  final DockingManager dockingManager;
  final boolean showUndoRedo;

  DockingPopupMenuCustomizer(DockingManager aDockingManager, boolean showUndoRedo) {
    dockingManager = aDockingManager;
    this.showUndoRedo = showUndoRedo;
  }

  public void customizePopupMenu(JPopupMenu aPopupMenu, DockingManager aDockingManager, DockableFrame aFrame, boolean aIsTabOne) {
    //non-docking actions:

    for (Component comp : aPopupMenu.getComponents()) {
      // Removing inside the loop works because getComponents returns an array copy, not the live
      // child list.
      if ((comp instanceof AbstractButton) && "Dockable".equals(((AbstractButton)comp).getText())) {
        aPopupMenu.remove(comp);
      }
    }

    aPopupMenu.add(new ResetLayoutAction(dockingManager));
    if (showUndoRedo) {
      // The enabled state reflects canUndo or canRedo at the moment the menu is built and is not
      // updated afterwards.
      UndoAction undoAction = new UndoAction(TLcyLang.getString("Undo layout change"), dockingManager.getUndoManager());
      undoAction.setEnabled(dockingManager.getUndoManager().canUndo());
      aPopupMenu.add(undoAction);
      RedoAction redoAction = new RedoAction(TLcyLang.getString("Redo layout change"), dockingManager.getUndoManager());
      redoAction.setEnabled(dockingManager.getUndoManager().canRedo());
      aPopupMenu.add(redoAction);
    }

    //docking-layout related actions:
    int insertIndex = findInsertIndex(aFrame.getCloseAction(), aPopupMenu);

    // CloseOthersAction computes its enabled state in its constructor, so a disabled entry is left
    // out instead of shown greyed. The pre-increment places each added item directly after the
    // previous one.
    Action closeOthers = new CloseOthersAction(aFrame, false);
    if (closeOthers.isEnabled()) {
      aPopupMenu.add(new JMenuItem(closeOthers), ++insertIndex);
    }

    Action closeAllAction = new CloseOthersAction(aFrame, true);
    if (closeAllAction.isEnabled()) {
      aPopupMenu.add(new JMenuItem(closeAllAction), ++insertIndex);
    }

    aPopupMenu.add(new JPopupMenu.Separator(), ++insertIndex);
  }

  /**
   * @return the index of the component with associated close action, or the last index if there is none
   */
  int findInsertIndex(Action aCloseAction, JPopupMenu aPopupMenu) {
    for (int i = 0; i < aPopupMenu.getComponentCount(); i++) {
      if (aPopupMenu.getComponent(i) instanceof AbstractButton
          && aCloseAction == ((AbstractButton) aPopupMenu.getComponent(i)).getAction()) {
        return i;
      }
    }
    // The fallback appends after the last item. For example, 4 items with no matching close item
    // give 3, and ++insertIndex then inserts at 4.
    return aPopupMenu.getComponentCount() - 1;
  }
}
