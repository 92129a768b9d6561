package com.luciad.internal.lucy.map.ruler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

 /**
  * Registered on the view while the interaction runs; RulerController detaches it during its own
  * pans and zooms.
  */
 class ControllerPropertyListener implements PropertyChangeListener {

    final RulerController owner;

    ControllerPropertyListener ( RulerController owner ) {
        this.owner = owner;
    }

/**
   * Resets the ruler when a property of the current GXYView changes
   */
    public void propertyChange( PropertyChangeEvent evt ) {
        // Every property change, whatever its name, discards the current measurement.
        owner.resetPoints( );
// repaint so the ghost disappears.
        owner.getGXYView( ).repaint( );
    }
}
