/*
 * Copies the owner's swatch colour into the managed property whenever the owner fires a "color"
 * change. The owner's property listener is detached during the put, so the write is not echoed
 * back to the swatch.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorPropertySync implements PropertyChangeListener {

  final ColorChooserButton owner;

  ColorPropertySync( ColorChooserButton owner ) {
    this.owner = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    if ( "color".equals( evt.getPropertyName() ) ) {
      owner.properties.removePropertyChangeListener( owner.propertyName, owner.propertyListener );
      owner.properties.put( owner.propertyName, owner.getColor(), Color.class );
      owner.properties.addPropertyChangeListener( owner.propertyName, owner.propertyListener );
    }
  }
}
