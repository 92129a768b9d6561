/*
 * Passes each activeMapComponent property change to the owning ActiveMapPlugin, which adds this
 * listener to the map manager when activated and removes it when deactivated; other properties are
 * ignored.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.luciad.lucy.map.ILcyMapComponent;

class ActiveMapComponentListener implements PropertyChangeListener {

  final ActiveMapPlugin plugin;

  ActiveMapComponentListener( ActiveMapPlugin aPlugin ) {
    plugin = aPlugin;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    String propertyName = evt.getPropertyName();
    if ( "activeMapComponent".equals( propertyName ) ) {
      plugin.setMapComponent( ( ILcyMapComponent ) evt.getNewValue() );
    }
  }
}
