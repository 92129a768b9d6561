/*
 * Sets the owner's decoder trace level from a check box: checked sets level 0 and unchecked sets
 * level 2. Events from other sources are ignored.
 */
package com.luciad.format.vpf;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class LowMemoryListener implements ItemListener {

    LowMemoryListener( VpfDatabaseTree owner_ ) {
	super();
	owner = owner_;
    }

    final VpfDatabaseTree owner;

    public void itemStateChanged (ItemEvent e) {
	if (e.getSource() instanceof JCheckBox) {
	    if ( ( ( JCheckBox ) e.getSource() ).isSelected() ) {
		owner.modelDecoder.setTraceLevel( 0 );
	    }else{
		owner.modelDecoder.setTraceLevel( 2 );
	    }
	}
    }
}
