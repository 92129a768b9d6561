package com.luciad.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.Beans;

/**
 * This action subscribes to a <CODE>UndoManager</CODE>
 */
public class UndoAction extends BaseAction {

  private static Logger sLogger = LoggerFactory.getLogger(UndoAction.class.getName());
  private static int designCounter = 1;

  private UndoManager undoManager;

  /**
   * Constructs a new undo action that follows the state of the given undo manager.
   * @param aUndoManager The <CODE>UndoManager</CODE> to subscribe to.
   */
  public UndoAction(UndoManager aUndoManager) {
    // A null manager is rejected here, so every later call can use undoManager without a null
    // check.
    if (aUndoManager == null) {
      throw new IllegalArgumentException("Undo manager must not be null!");
    } else {
      undoManager = aUndoManager;
    }
    // Sets the initial enabled state before any listener is attached, so the action matches a
    // manager that already holds undoables.
    updateEnabled();

    if (Beans.isDesignTime()) {
      // designCounter goes up once per instance, so design-time actions are named actionUndo1,
      // actionUndo2 and so on.
      setName("actionUndo" + designCounter);
      setDisplayName("actionUndo" + designCounter++);
    }

    setIcon(Icons.getIconFromUri("undo"));
    setShortDescription("Undo the last action");
    setLongDescription("Undo the last action");

    registerInstance();

    // Registered last, so from now on every change of the manager recomputes the enabled state.
    undoManager.addChangeListener( new UndoStateListener( undoManager, this ) );
  }

  /**
   * Enabled only when a significant undoable exists; a stack holding only non-significant
   * undoables leaves the action disabled.
   */
  final void updateEnabled() {
    setEnabled(undoManager.getLastSignificantUndoable() != null);
  }

  /**
   * Undoes the last executable operation.
   * @see UndoManager#undo
   * @param e the fired action event
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    undoManager.undo();
  }
}
