/*
 * Keeps a ShapeMoveAction's enabled state in step with its 'from' selection by calling
 * updateEnabled on each change; the action is held weakly, and once it is collected the listener
 * removes itself from the event's source.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Updates the enabled state of the move action when the selection changes.
 */
class ShapeMoveListener implements PropertyChangeListener {
  private WeakReference target = null;

  public ShapeMoveListener( ShapeMoveAction aTarget ) {
    target = new WeakReference( aTarget );// NOSONAR
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    ShapeMoveAction p_target = (ShapeMoveAction) target.get();
    if ( p_target == null ) {
      ( (ALcyProperties) evt.getSource() ).removePropertyChangeListener( evt.getPropertyName(), this );
    }
    else {
      p_target.updateEnabled();
    }
  }
}
