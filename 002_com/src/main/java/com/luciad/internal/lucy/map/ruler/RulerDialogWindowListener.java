/*
 * Forwards a closing request on the ruler dialog to the controller's close action, only when one
 * is set and enabled, with the dialog as the event source.
 */
package com.luciad.internal.lucy.map.ruler;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RulerDialogWindowListener extends WindowAdapter {

    final RulerController owner;

    RulerDialogWindowListener ( RulerController owner ) {
        this.owner = owner;
    }

    public void windowClosing( WindowEvent e ) {
        if ( owner.closeListener != null && owner.closeListener.isEnabled( ) ) {
            owner.closeListener.actionPerformed( new ActionEvent( owner.dialog, ActionEvent.ACTION_PERFORMED, "" ) );
        }
    }
}
