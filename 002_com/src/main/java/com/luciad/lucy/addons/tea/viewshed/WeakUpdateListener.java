/*
 * A property listener that refreshes an UpdateViewshedAction through dBQ while the action is still
 * reachable, holding it only weakly.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakUpdateListener implements PropertyChangeListener{
  private WeakReference ownerRef = null;

  public WeakUpdateListener( UpdateViewshedAction owner) {
    ownerRef= new WeakReference<>( owner );
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    UpdateViewshedAction owner = (UpdateViewshedAction) ownerRef.get();
    // Once the action has been collected, the listener removes itself from the event source for
    // that property name. The source must be an a_2 for the cast to succeed.
    if ( owner == null ) {
      ( (a_2) evt.getSource() ).removePropertyChangeListener( evt.getPropertyName(), this );
    }
    else {
      owner.dBQ();
    }
  }

}
