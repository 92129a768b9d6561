/*
 * Swing action whose name is its label. When triggered, it cancels the dialog's wizard. It ignores
 * the event, so it can run with a null argument.
 */
package com.luciad.internal.lucy.wizard.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

    final WizardDialog dialog;

    CancelAction(WizardDialog aDialog, String aName) {
        super(aName);
        this.dialog = aDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.wizard.cancel();
    }
}
