/*
 * Adjusts JIDE's popup menu for a docked frame. It drops the item titled "Dockable" and appends
 * Reset layout and, when requested, Undo and Redo layout change, each enabled from the undo
 * manager's state. It then inserts Close others and Close all, each only if enabled, plus a
 * separator right after the frame's close item. The manager given at construction is used, not the
 * one passed to customizePopupMenu.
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

class DockingPopupCustomizer implements PopupMenuCustomizer {
  final DockingManager manager;
  final boolean includeUndoRedo;

  DockingPopupCustomizer(DockingManager paramDockingManager, boolean paramBoolean) {
    this.manager = paramDockingManager;
    this.includeUndoRedo = paramBoolean;
  }

  public void customizePopupMenu(JPopupMenu paramJPopupMenu, DockingManager paramDockingManager, DockableFrame paramDockableFrame, boolean paramBoolean) {
    // getComponents returns an array copy, so removing items inside the loop does not disturb the
    // iteration.
    for (Component localComponent : paramJPopupMenu.getComponents()) {
      if ((localComponent instanceof AbstractButton)) {
        AbstractButton localAbstractButton = (AbstractButton) localComponent;
        if ("Dockable".equals(localAbstractButton.getText())) {
          paramJPopupMenu.remove(localComponent);
        }
      }
    }
    paramJPopupMenu.add(new ResetLayoutAction(this.manager));

    if (includeUndoRedo) {
      UndoAction localUndoAction = new UndoAction(com.luciad.lucy.util.language.TLcyLang.getString("Undo layout change"), this.manager.getUndoManager());
      localUndoAction.setEnabled(this.manager.getUndoManager().canUndo());
      paramJPopupMenu.add(localUndoAction);
      RedoAction localRedoAction = new RedoAction(com.luciad.lucy.util.language.TLcyLang.getString("Redo layout change"), this.manager.getUndoManager());
      localRedoAction.setEnabled(this.manager.getUndoManager().canRedo());
      paramJPopupMenu.add(localRedoAction);
    }

    // The index is taken after the removals and appends. Example: with the close item at 2 and
    // both actions enabled, Close others goes to 3, Close all to 4 and the separator to 5. If no
    // close item matches, the insertion starts at the end of the menu.
    int i = indexOfCloseAction(paramDockableFrame.getCloseAction(), paramJPopupMenu) + 1;
    Action localAction = new CloseFrameAction(paramDockableFrame, false);
    if (localAction.isEnabled()) {
      paramJPopupMenu.add(new JMenuItem(localAction), i++);
    }

    localAction = new CloseFrameAction(paramDockableFrame, true);
    if (localAction.isEnabled()) {
      paramJPopupMenu.add(new JMenuItem(localAction), i++);
    }

    paramJPopupMenu.add(new JPopupMenu.Separator(), i++);
  }

  int indexOfCloseAction(Action paramAction, JPopupMenu paramJPopupMenu) {
    for (int i = 0; i < paramJPopupMenu.getComponentCount(); i++) {
      if (((paramJPopupMenu.getComponent(i) instanceof AbstractButton)) &&
          (paramAction == ((AbstractButton) paramJPopupMenu.getComponent(i)).getAction())) {
        return i;
      }
    }
    return paramJPopupMenu.getComponentCount() - 1;
  }
}
