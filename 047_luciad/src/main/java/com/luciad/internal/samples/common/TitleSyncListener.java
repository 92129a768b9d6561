/*
 * Copies a "title" property change onto a titled panel by passing the event's new value to its
 * setTitle; changes to other property names are ignored.
 */
package com.luciad.internal.samples.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TitleSyncListener implements PropertyChangeListener {

  private final TitledPanel panel;

  public TitleSyncListener( TitledPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    if ( "title".equals( evt.getPropertyName() ) ) {
      panel.setTitle( (String) evt.getNewValue() );
    }
  }
}
