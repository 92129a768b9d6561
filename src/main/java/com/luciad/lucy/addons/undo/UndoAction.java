/*
 * Builds the Lucy undo task around an undo action that turns undo failures into dialogs. The task
 * listens to the shared undo manager and refreshes itself on every change. It uses the display
 * name of the next undoable, or a translated "Undo", as its parameter. The wrapped action treats
 * warning exceptions differently from general undo failures. Warnings get a warning dialog without
 * logging, while general failures are logged with their stack trace and shown in an error dialog.
 */
package com.luciad.lucy.addons.undo;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdUndoAction;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.gui.AbstractLucyTask;
import com.luciad.internal.samples.common.undo.CannotUndoWarningException;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * <p>
 * Action to undo the last undoable action.
 * </p>
 */
class UndoAction extends AbstractLucyTask {

  /**
   * Messages are logged under the undo add-on's logger, not this class's.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyUndoAddOn.class);

  private final TLcdUndoManager undoManager;

  /**
   * Constructor
   *
   * @param aUndoManager the surrounding application's undo manager
   */
  UndoAction(TLcdUndoManager aUndoManager) {
    super(new UndoErrorReportingAction(aUndoManager));
    undoManager = aUndoManager;

    // Without this listener the task's parameters would not be re-read after the undo history
    // changes.
    aUndoManager.addChangeListener(new ILcdChangeListener() {
      @Override
      public void stateChanged(TLcdChangeEvent aChangeEvent) {
        updateAllActions();
      }
    });
  }

  @Override
  protected Object[] getParameters() {
    // A null result means nothing can be undone, which selects the generic label below.
    ILcdUndoable next = undoManager.getCurrentUndo();
    if (next != null) {
      return new Object[]{next.getUndoDisplayName()};
    } else {
      return new Object[]{TLcyLang.getString("Undo")};
    }
  }

  /**
   * <p>
   * Action to undo the last undoable action.
   * This action catches {@link TLcdCannotUndoRedoException} and {@link CannotUndoWarningException} and shows a dialog in case the action could not be undone.
   * </p>
   */
  private static class UndoErrorReportingAction extends TLcdUndoAction {
    /**
     * Constructor
     *
     * @param aUndoManager the surrounding application's undo manager.
     */
    public UndoErrorReportingAction(TLcdUndoManager aUndoManager) {
      super(aUndoManager);

      setShortDescription(TLcyLang.getString("Undo the last action"));
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // If CannotUndoWarningException extends TLcdCannotUndoRedoException, its handler must stay
      // first, or the general handler would claim it.
      try {
        super.actionPerformed(aEvent);
      } catch (CannotUndoWarningException ex) {
        // The exception message is also passed through TLcyLang, so it is looked up as a
        // translatable key.
        String message = TLcyLang.getString("The action could not be undone\nWarning message: ") +
                         TLcyLang.getString(ex.getMessage());
        // The dialog's parent frame is found from the event source, so it centres on the window
        // that triggered the undo.
        JOptionPane.showMessageDialog(
            TLcdAWTUtil.findParentFrame(aEvent.getSource()),
            message,
            TLcyLang.getString("Could not undo"),
            JOptionPane.WARNING_MESSAGE
        );
      } catch (TLcdCannotUndoRedoException ex) {
        // Only this failure path is logged; warnings are only shown to the user.
        LOGGER.error(ex.getMessage(), ex);
        String message = TLcyLang.getString("The action could not be undone\nError message: ") +
                         TLcyLang.getString(ex.getMessage());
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
