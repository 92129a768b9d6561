/*
 * Relays shape-list changes to a ShapeListEnabler held only through a WeakReference, so this
 * listener never keeps the enabler reachable; once the enabler is collected, the next event
 * unregisters the listener for that property name.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * PropertyChangeListener for the shape list.
 */
class ShapeListListener implements PropertyChangeListener {
  private WeakReference target = null;

  public ShapeListListener( ShapeListEnabler aTarget ) {
    target = new WeakReference( aTarget );// NOSONAR
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    ShapeListEnabler p_target = (ShapeListEnabler) target.get();
    if ( p_target == null ) {
      ( (ALcyProperties) evt.getSource() ).removePropertyChangeListener( evt.getPropertyName(), this );
    }
    else {
      // Re-reads the changed property from the source as a string array, null when absent, rather
      // than using the event's new value.
      p_target.updateEnabledState( ( (ALcyProperties) evt.getSource() ).getStringArray( evt.getPropertyName(), null ) );
    }
  }
}
