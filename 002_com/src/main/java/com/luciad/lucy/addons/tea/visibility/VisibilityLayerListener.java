/*
 * Re-evaluates a VisibilityLayerEditor's state through updateState when a shape-list property
 * changes. The editor is held only weakly, and once it is gone the listener removes itself from
 * the event's source for that property.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Updates on visibility layer property changes.
 */
class VisibilityLayerListener implements PropertyChangeListener {
  private WeakReference target = null;

  public VisibilityLayerListener( VisibilityLayerEditor aTarget ) {
    target = new WeakReference( aTarget );// NOSONAR
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    VisibilityLayerEditor p_target = (VisibilityLayerEditor) target.get();
    if ( p_target == null ) {
      ( (ALcyProperties) evt.getSource() ).removePropertyChangeListener( evt.getPropertyName(), this );
    }
    else {
      p_target.updateState();
    }
  }
}
