package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is a property change listener that updates the short description of an
 * application frame whenever its short description property changes.
 *
 */
class ShortDescriptionListener implements PropertyChangeListener {

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // A null property name means several values may have changed, so the description is refreshed
    // then too.
    if ( "ShortDescription".equals( aPropertyChangeEvent.getPropertyName() ) || aPropertyChangeEvent.getPropertyName() == null ) {
      ApplicationFrame frame = (ApplicationFrame) aPropertyChangeEvent.getSource();
      frame.setShortDescription( (String) frame.getValue( "ShortDescription" ) );
    }
  }
}
