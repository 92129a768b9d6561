/*
 * Keeps a TerrainLayer's settings in step with its source CachedRasterLayer. syncInitialState
 * first copies every value by sending made-up events through the same handlers that live events
 * use, then subscribes to property and layer-state changes; detachListeners removes both
 * subscriptions. Each handler ignores the values in the event, reads the current value from the
 * source layer and pushes it onto the terrain layer. Cache settings instead replace or rebuild the
 * tile cache of the terrain layer's query root.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.data.TerrainCacheLog;
import com.luciad.internal.util.cache.BoundedTileCache;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerPropertySync implements ILspLayerStateListener, PropertyChangeListener {

  final TerrainLayer terrainLayer;

  LayerPropertySync(TerrainLayer terrainLayer) {
    this.terrainLayer = terrainLayer;
  }

  /**
   * The made-up events carry null old and new values, which works because propertyChange reads
   * each value from the source layer. Listeners are added only after all values are copied, so
   * later changes then arrive through the three event methods. "model" is not replayed, since
   * TerrainLayer.registerView sets the model before calling this.
   */
  public void syncInitialState() {
    // sync values
    propertyChange(new PropertyChangeEvent(terrainLayer.sourceLayer, "icon", null, null));
    propertyChange(new PropertyChangeEvent(terrainLayer.sourceLayer, "selectable", null, null));
    propertyChange(new PropertyChangeEvent(terrainLayer.sourceLayer, "editable", null, null));
    // Replayed before cacheSize because updateCacheSize reads the cache that updateCache installs
    // here.
    propertyChange(new PropertyChangeEvent(terrainLayer.sourceLayer, "useSharedCache", null, null));
    propertyChange(new PropertyChangeEvent(terrainLayer.sourceLayer, "cacheSize", null, null));
    propertyChange(new PropertyChangeEvent(terrainLayer.sourceLayer, "filter", null, null));
    propertyChange(new PropertyChangeEvent(terrainLayer.sourceLayer, "visible", null, null));
    propertyChange(new PropertyChangeEvent(terrainLayer.sourceLayer, "layerStyle", null, null));

    // Copies the MAIN representation's styler for every paint state by replaying one
    // STYLER_CHANGED event per state.
    for (TLspPaintState ls : TLspPaintState.values()) {
      layerPaintStateEvent(new TLspLayerPaintStateEvent(terrainLayer.sourceLayer,
                                                TLspLayerPaintStateEvent.Type.STYLER_CHANGED,
                                                TLspPaintRepresentationState.create(TLspPaintRepresentation.MAIN, ls),
                                                null, null));
    }
    // Copies the map scale range of each paint representation that the source layer has.
    for (TLspPaintRepresentation pr : terrainLayer.sourceLayer.getPaintRepresentations()) {
      layerStateEvent(new TLspLayerStateEvent(terrainLayer.sourceLayer, TLspLayerStateEvent.Type.MAP_SCALE_RANGE_CHANGED, pr, null, null));
    }

    // subscribe to events
    terrainLayer.sourceLayer.addPropertyChangeListener(this);
    terrainLayer.sourceLayer.addLayerStateListener(this);
  }

  /**
   * Undoes the two subscriptions made by syncInitialState; TerrainLayer.unregisterView calls it.
   */
  public void detachListeners() {
    terrainLayer.sourceLayer.removePropertyChangeListener(this);
    terrainLayer.sourceLayer.removeLayerStateListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Names are compared ignoring case, and a property name that is not listed matches no branch
    // and is ignored.
    if (evt.getPropertyName().equalsIgnoreCase("icon")) {
      terrainLayer.setIcon(terrainLayer.sourceLayer.getIcon());
    } else if (evt.getPropertyName().equalsIgnoreCase("selectable")) {
      terrainLayer.setSelectable(terrainLayer.sourceLayer.isSelectable());
    } else if (evt.getPropertyName().equalsIgnoreCase("editable")) {
      terrainLayer.setEditable(terrainLayer.sourceLayer.isEditable());
    } else if (evt.getPropertyName().equalsIgnoreCase("model")) {
      terrainLayer.setModel(terrainLayer.sourceLayer.getModel());
    } else if (evt.getPropertyName().equalsIgnoreCase("useSharedCache")) {
      updateCache();
    } else if (evt.getPropertyName().equalsIgnoreCase("cacheSize")) {
      updateCacheSize();
    } else if (evt.getPropertyName().equalsIgnoreCase("filter")) {
      terrainLayer.setFilter(terrainLayer.sourceLayer.getFilter());
    } else if (evt.getPropertyName().equalsIgnoreCase("visible")) {
      terrainLayer.setVisible(terrainLayer.sourceLayer.isVisible());
    } else if (evt.getPropertyName().equalsIgnoreCase("layerStyle")) {
      terrainLayer.setLayerStyle(terrainLayer.sourceLayer.getLayerStyle());
    }
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent event) {
    // Visibility can arrive both as the "visible" property and as this event type, and both paths
    // read sourceLayer.isVisible().
    if (event.getEventType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED) {
      terrainLayer.setVisible(terrainLayer.sourceLayer.isVisible());
    } else if (event.getEventType() == TLspLayerStateEvent.Type.MAP_SCALE_RANGE_CHANGED) {
      TLspPaintRepresentation pr = event.getPaintRepresentation();
      terrainLayer.setMapScaleRange(pr, terrainLayer.sourceLayer.getMapScaleRange(pr));
    }
  }

  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent event) {
    if (event.getEventType() == TLspLayerPaintStateEvent.Type.STYLER_CHANGED) {
      // The styler is set per representation-and-state pair, so each paint state of a
      // representation keeps its own styler.
      TLspPaintRepresentationState prs = event.getPaintRepresentationState();
      terrainLayer.setStyler(prs, terrainLayer.sourceLayer.getStyler(prs));
    }
  }

  /**
   * With sharing on, installs the shared cache instance. Otherwise it builds a new
   * BoundedTileCache sized by the source layer's cacheSize on every call, replacing the query
   * root's cache.
   */
  private void updateCache() {
    if (terrainLayer.sourceLayer.isUseSharedCache()) {
      terrainLayer.queryRoot.setCache(TerrainLayer.getSharedCache());
    } else {
      terrainLayer.queryRoot.setCache(new BoundedTileCache(terrainLayer.sourceLayer.getCacheSize(), 100000, LoggerFactory.getLogger(TerrainCacheLog.class)));
    }
  }

  /**
   * Only a private cache follows cacheSize. It is rebuilt only when its reported size differs: a
   * source cacheSize of 512 against a cache reporting 256 rebuilds it, while 256 against 256 keeps
   * the current cache object.
   */
  private void updateCacheSize() {
    if (!terrainLayer.sourceLayer.isUseSharedCache()) {
      if (terrainLayer.queryRoot.getCache().getSize() != terrainLayer.sourceLayer.getCacheSize()) {
        updateCache();
      }
    }
  }
}
