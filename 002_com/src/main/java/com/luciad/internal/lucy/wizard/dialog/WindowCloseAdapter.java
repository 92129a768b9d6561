/*
 * Answers a window-closing request by running closeAction with a null event. The action passed in
 * must therefore accept null, which CancelAction does because it never reads its event.
 */
package com.luciad.internal.lucy.wizard.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

class WindowCloseAdapter extends WindowAdapter {
    final WizardDialog dialog;
    final AbstractAction closeAction;

    WindowCloseAdapter(WizardDialog aDialog, AbstractAction aCloseAction) {
        this.dialog = aDialog;
        this.closeAction = aCloseAction;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        closeAction.actionPerformed(null);
    }
}
