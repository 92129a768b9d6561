/*
 * Mirrors a source's "Visible" property change onto a button by showing or hiding it with the
 * event's new value; other property names are ignored.
 */
package com.luciad.internal.samples.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

class ButtonVisibilitySync implements PropertyChangeListener {

  final AbstractButton button;

  ButtonVisibilitySync( AbstractButton button ) {
    this.button = button;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    // The name is compared case-sensitively, with a capital V.
    if ( "Visible".equals( evt.getPropertyName() ) ) {
      button.setVisible( (Boolean) evt.getNewValue() );
    }
  }
}
