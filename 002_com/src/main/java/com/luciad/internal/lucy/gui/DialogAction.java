/*
 * Swing action that closes a customizer dialog through ComponentLabels and then hands the dialog
 * to an optional callback.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

class DialogAction extends AbstractAction {

  final com.luciad.lucy.gui.customizer.ILcyCustomizerPanel command;
  final JDialog dialog;
  final PropertyChangeListener listener;
  final Consumer onClose;

  DialogAction(String aName, com.luciad.lucy.gui.customizer.ILcyCustomizerPanel aCommand,
                     JDialog aDialog, PropertyChangeListener aListener, Consumer onClose) {
    super(aName);
    command = aCommand;
    dialog = aDialog;
    listener = aListener;
    this.onClose = onClose;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    // The helper gets the stored command, dialog and listener, with null as its third argument;
    // the callback runs only after it returns, and is skipped when onClose is null.
    ComponentLabels.closeDialogAndUnlisten(command, dialog, null, listener);
    if(onClose != null) onClose.accept(dialog);
  }
}
