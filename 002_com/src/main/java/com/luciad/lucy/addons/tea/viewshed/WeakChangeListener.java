/*
 * Forwards each property change to ViewshedLayerBinding.rebind, passing the event's old and new
 * values as domain object contexts. Both values must be such contexts or null, or the casts throw
 * ClassCastException.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Holds the binding weakly and unregisters itself once the binding has been collected.
 */
class WeakChangeListener implements PropertyChangeListener {
  private WeakReference reference = null;

  public WeakChangeListener( ViewshedLayerBinding aViewshedLayerBinding ) {
    reference = new WeakReference( aViewshedLayerBinding );
  }

  public void propertyChange( PropertyChangeEvent aEvent ) {
    ViewshedLayerBinding viewshedLayerBinding = ( ViewshedLayerBinding ) reference.get();
    // Removal happens lazily on the first event after the binding is collected, and the event
    // source must be an a_2 for the cast to succeed.
    if ( viewshedLayerBinding == null ) {
      ( ( a_2 ) aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
    }
    else {
      viewshedLayerBinding.rebind( ( com.luciad.lucy.util.context.TLcyDomainObjectContext ) aEvent.getOldValue(), ( com.luciad.lucy.util.context.TLcyDomainObjectContext ) aEvent.getNewValue() );
    }
  }
}
