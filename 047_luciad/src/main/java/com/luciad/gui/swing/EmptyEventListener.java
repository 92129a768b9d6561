/*
 * Ends the ColorMapHolder's refresh when the slider fires a property change that has no name and
 * null old and new values.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EmptyEventListener implements PropertyChangeListener {

  final ColorMapHolder customizer;

  EmptyEventListener( ColorMapHolder customizer ) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    // Named changes and changes that carry values are ignored.
    if ( ( e.getPropertyName() == null || e.getPropertyName().length() == 0 ) &&
         e.getOldValue() == null &&
         e.getNewValue() == null ) {
      customizer.setRefreshing( false );
    }
  }
}
