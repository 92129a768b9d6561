package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

/**
 * <p>Tracks the layers of the map components within the combined Lucy map manager.</p>
 *
 * <p>The abstract methods {@link #onMapComponentAdded} and {@link #onMapComponentRemoved} are invoked
 * when a map component with a layered main view is added or removed. The abstract methods
 * {@link #onLayerAdded(com.luciad.view.ILcdLayer, com.luciad.view.ILcdLayered)} and
 * {@link #onLayerRemoved(com.luciad.view.ILcdLayer, com.luciad.view.ILcdLayered)} are invoked after
 * a layer accepted by the layer filter has been added or removed, respectively.</p>
 */
public abstract class AbstractLayeredMapTracker {

  /**
   * One listener instance serves every tracked map; the layered passed with each callback tells
   * them apart.
   */
  private final LayeredStateListener layeredListener = new LayeredStateListener();
  private final ILcdFilter<ILcdLayer> layerFilter;

  public AbstractLayeredMapTracker( ILcyLucyEnv aLucyEnv, ILcdFilter<ILcdLayer> aLayerFilter) {
    layerFilter = aLayerFilter;
    // The map manager listener is registered through TLcdAWTUtil.invokeLater, so callbacks start
    // only after that runnable has run.
    TLcdAWTUtil.invokeLater(
        new Runnable() {
          public void run() {
            aLucyEnv.getCombinedMapManager().addMapManagerListener( new MapManagerListener(), true );
          }
        }
    );
  }

  /**
   * Same filter that decides whether onLayerAdded and onLayerRemoved are called.
   */
  protected final boolean acceptLayer( ILcdLayer aLayer ) {
    return layerFilter.accept( aLayer );
  }

  protected abstract void onMapComponentAdded(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent);

  protected abstract void onMapComponentRemoved(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent);

  /**
   * <p>
   * Method that gets invoked after a layer is added.
   * </p>
   * @param aLayer  the added layer
   * @param aLayered the layered containing that layer
   */
  protected abstract void onLayerAdded(ILcdLayer aLayer, ILcdLayered aLayered);

  /**
   * <p>
   * Method that gets invoked after a layer is removed.
   * </p>
   * @param aLayer  the removed layer
   * @param aLayered the layered from which that layer was removed
   */
  protected abstract void onLayerRemoved(ILcdLayer aLayer, ILcdLayered aLayered);

  private class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
      // map component added or removed
      if ( aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED ) {
        mapComponent = aMapManagerEvent.getMapComponent();
        ILcdView mainView = mapComponent.getMainView();
        // Only map components whose main view is ILcdLayered are tracked. onMapComponentAdded and
        // onMapComponentRemoved are called only for those.
        if (mainView instanceof ILcdLayered) {
          ((ILcdLayered)mainView).addLayeredListener( layeredListener );
          onMapComponentAdded(mapComponent);
        }
      } else if ( aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED ) {
        mapComponent = aMapManagerEvent.getMapComponent();
        ILcdView mainView = mapComponent.getMainView();
        if (mainView instanceof ILcdLayered) {
          ((ILcdLayered)mainView).removeLayeredListener(layeredListener);
          onMapComponentRemoved(mapComponent);
        }
      }
    }
  }

  private class LayeredStateListener implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent e) {
      ILcdLayer layer = e.getLayer();
      // The filter is applied before the event type is checked, so rejected layers cause no
      // callback of either kind.
      if (!layerFilter.accept(layer)) return;

      // layer added or removed
      if (e.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        onLayerAdded( layer, e.getLayered() );
      } else if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        onLayerRemoved( layer, e.getLayered() );
      }
    }
  }

}
