/*
 * Holds map components in two parallel lists, one for the components and one for each component's
 * application pane location. The lists always have the same length and order, so one index
 * addresses both.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;

import java.util.ArrayList;

class WorkspaceContent {

  private final ArrayList mapComponents = new ArrayList();

  private final ArrayList applicationPaneLocations = new ArrayList();

  public void addMapComponent(ILcyMapComponent aMapComponent) {
    addMapComponentAt( aMapComponent, 0 );
  }

  public void addMapComponentAt(ILcyMapComponent aMapComponent, int aApplicationPaneLocation) {
    mapComponents.add( aMapComponent );
    applicationPaneLocations.add( Integer.valueOf( aApplicationPaneLocation ) );
  }

  public void removeMapComponent(ILcyMapComponent aMapComponent) {
    // Only the first occurrence is removed, and components that are absent are ignored.
    int map_index = mapComponents.indexOf( aMapComponent );
    if( map_index >= 0 ) {
      mapComponents.remove( map_index );
      // remove(int) works by position, which keeps the two lists aligned.
      applicationPaneLocations.remove( map_index );
    }
  }

  public int getMapComponentCount() {
    return mapComponents.size();
  }

  public ILcyMapComponent getMapComponent(int aMapIndex) {
    return (ILcyMapComponent) mapComponents.get( aMapIndex );
  }

  public int getApplicationPaneLocation(int aMapIndex) {
    return ( (Integer) applicationPaneLocations.get( aMapIndex ) ).intValue();
  }
}
