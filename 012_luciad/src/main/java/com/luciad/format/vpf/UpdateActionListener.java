/*
 * On any action, asks the owner to update the layers in its view, but only when both the view and
 * the library root are set.
 */
package com.luciad.format.vpf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateActionListener implements ActionListener {
    final VpfDatabaseTree owner;

    UpdateActionListener( VpfDatabaseTree owner_ ) {
	super();
	owner = owner_;
    }

    public void actionPerformed ( ActionEvent e ){
	if (owner.gxyView != null && owner.libraryRoot != null){
	    owner.updateLayers(owner.gxyView);
	}
    }

}
