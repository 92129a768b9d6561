/*
 * Calls updateEnabled on a SwapShapeListsAction whenever a shape-list property it is registered
 * for changes; the action is held weakly, and once it is collected the listener unregisters itself
 * for the changed property name only.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Follows properties and disables/enables
 * the swap action if needed.
 */
class SwapShapeListsListener implements PropertyChangeListener {
  private WeakReference target = null;

  public SwapShapeListsListener( SwapShapeListsAction aTarget ) {
    target = new WeakReference( aTarget );// NOSONAR
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    SwapShapeListsAction p_target = (SwapShapeListsAction) target.get();
    if ( p_target == null ) {
      ( (ALcyProperties) evt.getSource() ).removePropertyChangeListener( evt.getPropertyName(), this );
    }
    else {
      p_target.updateEnabled();
    }
  }
}
