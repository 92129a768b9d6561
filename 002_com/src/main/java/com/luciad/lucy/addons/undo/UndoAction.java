/*
 * Undo action for the shared undo manager that turns failures of the base undo into modal dialogs
 * parented to the frame holding the event source. An UndoWarningException yields only a warning
 * dialog, while a TLcdCannotUndoRedoException is also logged through UndoMenuModel's logger and
 * shown as an error. All dialog text, including the exception message, passes through Translator.
 */
package com.luciad.lucy.addons.undo;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.UndoActionBase;
import com.luciad.gui.UndoManager;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.samples.common.undo.UndoWarningException;
import com.luciad.lucy.util.language.Translator;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class UndoAction extends UndoActionBase {
  public UndoAction(UndoManager aUndoSupport) {
    super(aUndoSupport);
    setShortDescription(Translator.translate("Undo the last action"));
  }

  public void actionPerformed(ActionEvent actionEvent) {
    try {
      super.actionPerformed(actionEvent);
    } catch (UndoWarningException warning) {
      JOptionPane.showMessageDialog(TLcdAWTUtil.findParentFrame(actionEvent.getSource()),
                                    Translator.translate("The action could not be undone\nWarning message: ") + Translator.translate(warning.getMessage()),
                                    Translator.translate("Could not undo"),
                                    JOptionPane.WARNING_MESSAGE);
    } catch (TLcdCannotUndoRedoException e) {
      UndoMenuModel.logger.error(e.getMessage(), e);
      JOptionPane.showMessageDialog(TLcdAWTUtil.findParentFrame(actionEvent.getSource()),
                                    Translator.translate("The action could not be undone\nError message: ") + Translator.translate(e.getMessage()),
                                    Translator.translate("Could not undo"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
}
