/*
 * Redo action for the shared undo manager that turns a TLcdCannotUndoRedoException from the base
 * redo into a logged error and a modal error dialog, with all dialog text passed through
 * Translator.
 */
package com.luciad.lucy.addons.undo;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.RedoActionBase;
import com.luciad.gui.UndoManager;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.lucy.util.language.Translator;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class RedoAction extends RedoActionBase {
  public RedoAction(UndoManager aUndoSupport) {
    super(aUndoSupport);
    setShortDescription(Translator.translate("Redo the last undone action"));
  }

  public void actionPerformed(ActionEvent actionEvent) {
    try {
      // Only TLcdCannotUndoRedoException is caught; any other exception from the base action
      // propagates to the caller.
      super.actionPerformed(actionEvent);
    } catch (TLcdCannotUndoRedoException e) {
      RedoMenuModel.logger.error(e.getMessage(), e);
      // The dialog is parented to the frame that holds the event source, and the translated
      // exception message is appended to the fixed text.
      JOptionPane.showMessageDialog(TLcdAWTUtil.findParentFrame(actionEvent.getSource()),
                                    Translator.translate("The action could not be undone\nError message: ") + Translator.translate(e.getMessage()),
                                    Translator.translate("Could not undo"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
}
