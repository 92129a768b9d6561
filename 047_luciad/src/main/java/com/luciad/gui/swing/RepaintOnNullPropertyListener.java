/*
 * Repaints the ColorMapHolder for property changes with a null name, such as the one
 * setRefreshing(false) fires when a refresh ends.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepaintOnNullPropertyListener implements PropertyChangeListener {

  final ColorMapHolder customizer;

  RepaintOnNullPropertyListener( ColorMapHolder customizer ) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    if ( e.getPropertyName() == null ) {
      customizer.repaint();
    }
  }
}
