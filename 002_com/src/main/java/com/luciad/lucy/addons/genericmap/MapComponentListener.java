/*
 * Follows the map components of the combined map manager and keeps layer selection listeners on
 * their main views. init covers layers that already exist, and mapManagerChanged attaches or
 * detaches one component's view as events with IDs 0 and 1 arrive. dispose detaches every view
 * that is still listed. A single LayeredStateListener, built here around the given registry, is
 * shared by all views.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

/**
 * This listener keeps track of map components and installs layer listeners on their views.
 */
class MapComponentListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  private final ILcyLucyEnv lucyEnv;

  private final LayeredStateListener layeredListener;

  public MapComponentListener( ILcyLucyEnv aLucyEnv, SelectableSyncListener aLayerRegistry ) {
    lucyEnv = aLucyEnv;
    layeredListener = new LayeredStateListener( aLayerRegistry, aLucyEnv );
  }

  /**
   * This installs directly on the layers but does not hook their views; that happens only in
   * attachLayers.
   */
  public void init() {
    for ( ILcdLayer layer : LayerSelectionSyncAction.collectLayers( lucyEnv ) ) {
      SelectableSyncListener.install( layer, layeredListener.getLayerRegistry(), lucyEnv );
    }
  }

  public void mapManagerChanged( com.luciad.lucy.map.TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent ) {
    e_2 mapComponent = aEvent.getMapComponent();
    if ( aEvent.getId() == 0 ) {
      LayeredStateListener.attachLayers( mapComponent.getMainView(), layeredListener, lucyEnv );
    } else if ( aEvent.getId() == 1 ) {
      //check whether the removed layers are still available on other maps
      LayeredStateListener.detachLayers( mapComponent.getMainView(), layeredListener, lucyEnv );
    }
  }

  public void dispose() {
    for ( e_2 component : lucyEnv.getCombinedMapManager().getMapComponents() ) {
      LayeredStateListener.detachLayers( component.getMainView(), layeredListener, lucyEnv );
    }
  }

}
