/*
 * Wraps an undo manager's redo as an action whose enabled state follows whether anything can be
 * redone. The constructor sets the enabled state once, then registers a listener on the manager
 * that re-checks it on every change event.
 */
package com.luciad.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.Beans;

public class RedoAction extends BaseAction {

  private static Logger sLogger = LoggerFactory.getLogger(RedoAction.class.getName());
  /**
   * Shared by all instances and only incremented at design time, so each design-time action gets a
   * distinct name.
   */
  private static int redoCount = 1;

  private UndoManager undoManager;

  /**
   * Creates an action to redo the last undone action.
   */
  public RedoAction(UndoManager aUndoManager) {
    if (aUndoManager == null) {
      throw new IllegalArgumentException("Undo manager cannot be null!");
    }
    undoManager = aUndoManager;

    updateEnabled();

    if (Beans.isDesignTime()) {
      setName("actionRedo"+redoCount);
      setDisplayName("actionRedo"+redoCount++);
    }
    setIcon(Icons.getIconFromUri("redo"));
    setShortDescription("Redo the last undone action");
    setLongDescription("Redo the last undone action");
    registerInstance();

    undoManager.addChangeListener(new RedoStateListener(undoManager, this));
  }

  final void updateEnabled() {
    setEnabled(undoManager.getLastSignificantRedoable() != null);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    undoManager.redo();
  }
}
