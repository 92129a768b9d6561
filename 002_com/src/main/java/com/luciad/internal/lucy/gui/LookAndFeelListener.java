package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is a listener that clears the cached toolbar spacing when the look and feel
 * changes.
 *
 */
class LookAndFeelListener implements PropertyChangeListener {

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    // A look and feel change makes the measured toolbar spacing out of date.
    if ( "lookAndFeel".equals( aEvent.getPropertyName() ) ) {
      MenuBuilder.cachedSize = null;
    }
  }
}
