/*
 * Disposes the dialog when a "wizardState" property change arrives and the wizard's state is 0 or
 * 1. Other property names, and other states, leave the dialog open.
 */
package com.luciad.internal.lucy.wizard.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WizardStateListener implements PropertyChangeListener {
    final WizardDialog dialog;

    WizardStateListener(WizardDialog aDialog) {
        this.dialog = aDialog;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
        if (aEvent.getPropertyName().equals("wizardState")) { // NOI18N

            int state = dialog.wizard.getState();
            if (state == 0 || state == 1) {
                dialog.dispose();
            }

        }
    }
}
