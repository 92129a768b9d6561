/*
 * Clears WcsModelCodec's remembered bounds mode and map component for every model tied to the map
 * component carried by a map manager event. It holds the codec's lock, so encodeObject never sees
 * one map updated without the other.
 */
package com.luciad.internal.lucy.addons.wcs.codec;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.ogc.wcs.client.WCSModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class MapComponentRemovalListener implements MapManagerListener<ILcdView, ILcdLayer> {

  final WcsModelCodec owner;

  MapComponentRemovalListener( WcsModelCodec aOwner ) {
    owner = aOwner;
  }

  @Override
  public void mapManagerChanged( TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aE ) {
    // Only events with id 1 are handled; every other event leaves both maps untouched.
    if ( aE.getId() != 1 ) {
      return;
    }
    synchronized ( owner.lock ) {
      Set<Map.Entry<WCSModel, ILcyGenericMapComponent<?, ?>>> entries = owner.mapComponentByModel.entrySet();
      // Keys are collected first and removed after the loop, because removing entries while
      // iterating the entry set would fail.
      Set<WCSModel> modelsToRemove = new HashSet<>();
      for ( Map.Entry<WCSModel, ILcyGenericMapComponent<?, ?>> entry : entries ) {
        if ( entry.getValue() == aE.getMapComponent() ) {
          modelsToRemove.add( entry.getKey() );
        }
      }
      for ( WCSModel model : modelsToRemove ) {
        owner.modeByModel.remove( model );
        owner.mapComponentByModel.remove( model );
      }
    }
  }
}
