/*
 * Keeps SelectableSyncListener installed on layers as they come and go in map views. attachLayers
 * installs it on a view's current layers and hooks this listener into the view; after that, event
 * ID 3 installs and ID 5 uninstalls it per layer. detachLayers reverses this, but leaves alone any
 * layer that still appears on some map.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.internal.lucy.map.action.C;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;

import java.util.Enumeration;
import java.util.Set;

class LayeredStateListener implements ILcdLayeredListener {

  private final SelectableSyncListener layerRegistry;

  private final ILcyLucyEnv lucyEnv;

  LayeredStateListener( SelectableSyncListener aLayerRegistry, ILcyLucyEnv aLucyEnv ) {
    layerRegistry = aLayerRegistry;
    lucyEnv = aLucyEnv;
  }

  public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
    ILcdLayer layer = aEvent.getLayer();
    // Only IDs 3 and 5 act, and every other layered event is ignored.
    if ( 3 == aEvent.getID() ) {
      SelectableSyncListener.install( layer, layerRegistry, lucyEnv );
    } else if ( 5 == aEvent.getID() ) {
      SelectableSyncListener.uninstall( layer, layerRegistry );
    }
  }

  public SelectableSyncListener getLayerRegistry() {
    return layerRegistry;
  }

  public static void attachLayers( ILcdView aView, LayeredStateListener aLayeredListener, ILcyLucyEnv aLucyEnv ) {
    Enumeration layers = C.E( aView );
    while ( layers.hasMoreElements() ) {
      SelectableSyncListener.install( (ILcdLayer) layers.nextElement(), aLayeredListener.getLayerRegistry(), aLucyEnv );
    }
    if ( aView instanceof u ) {
      //make sure we don't add the same listener twice!
      ( (u) aView ).b( aLayeredListener );
      ( (u) aView ).a( aLayeredListener );
    }
  }

  public static void detachLayers( ILcdView aView, LayeredStateListener aLayeredListener, ILcyLucyEnv aLucyEnv ) {
    if ( aView instanceof u ) {
      ( (u) aView ).b( aLayeredListener );
    }
    //check whether the removed layers are still available on other maps
    Set<ILcdLayer> layersInMaps = LayerSelectionSyncAction.collectLayers( aLucyEnv );
    for ( Enumeration layerEnum = C.E( aView ); layerEnum.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layerEnum.nextElement();
      // A layer still present in the result of collectLayers keeps its listener, so removing one
      // of several views of a layer does not stop its synchronization elsewhere.
      if ( !layersInMaps.contains( layer ) ) {
        SelectableSyncListener.uninstall( layer, aLayeredListener.getLayerRegistry() );
      }
    }
  }

}
