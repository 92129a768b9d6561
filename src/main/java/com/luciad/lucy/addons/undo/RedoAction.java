package com.luciad.lucy.addons.undo;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdRedoAction;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.gui.AbstractLucyTask;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * <p>
 * Action to redo the last undone action.
 * </p>
 */
class RedoAction extends AbstractLucyTask {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyUndoAddOn.class);

  private final TLcdUndoManager undoManager;

  /**
   * Constructor.
   *
   * @param aUndoManager the surrounding application's undo manager
   */
  RedoAction(TLcdUndoManager aUndoManager) {
    // The wrapped action performs the redo and reports failures; this task only adds dynamic
    // naming and state updates.
    super(new RedoErrorReportingAction(aUndoManager));
    undoManager = aUndoManager;

    // Re-evaluates enabled state and display name whenever the undo manager's history changes.
    aUndoManager.addChangeListener(new ILcdChangeListener() {
      @Override
      public void stateChanged(TLcdChangeEvent aChangeEvent) {
        updateAllActions();
      }
    });
  }

  @Override
  protected Object[] getParameters() {
    // The name of the next redoable edit is used as a display parameter; with nothing to redo the
    // generic "Redo" is shown.
    ILcdUndoable next = undoManager.getCurrentRedo();
    if (next != null) {
      return new Object[]{next.getRedoDisplayName()};
    } else {
      return new Object[]{TLcyLang.getString("Redo")};
    }
  }

  /**
   * <p>
   * Action to redo the last undone action.
   * This action catches {@link TLcdCannotUndoRedoException} and shows a dialog in case the action could not be redone.
   * </p>
   */
  private static class RedoErrorReportingAction extends TLcdRedoAction {

    /**
     * Constructor
     *
     * @param aUndoManager the surrounding application's undo manager
     */
    public RedoErrorReportingAction(TLcdUndoManager aUndoManager) {
      super(aUndoManager);

      setShortDescription(TLcyLang.getString("Redo the last undone action"));
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // A failed redo is logged and shown to the user instead of propagating out of the event
      // handler.
      try {
        super.actionPerformed(aEvent);
      } catch (TLcdCannotUndoRedoException ex) {
        LOGGER.error(ex.getMessage(), ex);
        String message = TLcyLang.getString("The action could not be undone\nError message: ") +
                         TLcyLang.getString(ex.getMessage());
        // The dialog is parented to the frame containing the event source.
        JOptionPane.showMessageDialog(
            TLcdAWTUtil.findParentFrame(aEvent.getSource()),
            message,
            TLcyLang.getString("Could not undo"),
            JOptionPane.ERROR_MESSAGE
        );
      }
    }
  }
}
