/*
 * Listens to display settings and clears a container's delegate when the safety contour,
 * isolated-danger or all property changes; other property names are ignored.
 */
package com.luciad.format.s52;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class SettingsChangeListener implements PropertyChangeListener {
  private DisplaySettings settings;
  
  /**
   * Weak, so the listener does not keep the container reachable, and once the container is
   * collected, the next event unregisters this listener.
   */
  private WeakReference<DelegatingModelContainer> owner;

  public SettingsChangeListener( DisplaySettings settings,  DelegatingModelContainer owner) {
    this.settings = settings;
    this.owner = new WeakReference<DelegatingModelContainer>( owner );
  }

  public void unregister(){
    settings.removePropertyChangeListener( this );
  }
    
  public void propertyChange( PropertyChangeEvent event ) {
    DelegatingModelContainer container = owner.get();
    if( container == null ) {
      unregister();
    } else if( "Safety contour".equals( event.getPropertyName() ) ||
               "Show isolated dangers in shallow water".equals( event.getPropertyName() ) ||
               "all".equals( event.getPropertyName() ) ) {
      container.invalidateDelegate();
    }
  }

}
