/*
 * Keeps the terrain context's elevation and texture source lists in the same order as the raster
 * layers of a view. Every CachedRasterLayer becomes an elevation source. It becomes a texture
 * source only when it is a plain background layer and the nearest layer below it, skipping
 * non-raster layers with empty models, is a texture source or does not exist. Layered events,
 * layer property and state changes all funnel into updateLayerPosition, which places the layer and
 * then enables or disables texture use for the layers above it. refreshTerrain invalidates the
 * render cache and marks the terrain model as fully changed.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.lightspeed.view.renderer.CachingRenderer;
import com.luciad.internal.view.style.image.util.RasterStyles;
import com.luciad.model.AbstractModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelUtil;
import com.luciad.model.SizedModel;
import com.luciad.util.collections.KeyedMap;
import com.luciad.util.lock.LockScope;
import com.luciad.util.lock.Locks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.CoverageLayer;
import com.luciad.view.lightspeed.layer.LayerPart;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.services.terrain.TerrainSupport;

import java.beans.PropertyChangeListener;
import java.util.NoSuchElementException;

/**
 * Keeps the elevation and texture sources of the terrain in sync with the layers of a view.
 */
public class TerrainLayerTracker implements ILcdLayeredListener {
  private static final Logger logger = LoggerFactory.getLogger(TerrainSupport.class);

  final ILspView view;

  /**
   * State per tracked raster layer, holding its terrain layer and whether it is currently a
   * texture source; entries are created by getOrCreateLayerState.
   */
  private final KeyedMap<CachedRasterLayer, LayerState> layerStates;
  private final TerrainContext terrainContext;

  final PropertyChangeListener propertyListener;
  final ILspLayerStateListener layerStateListener;
  private final NonRasterLayers nonRasterLayers;
  private final Refreshable sourcesListener;

  public TerrainLayerTracker(ILspView aView, TerrainContext aTerrainContext) {
    // The listeners must exist before the layer loop below, because adding a raster layer
    // registers them on it.
    propertyListener = new LayerPropertyListener(this);
    layerStateListener = new TrackerLayerStateListener(this);
    nonRasterLayers = new NonRasterLayers(this);

    view = aView;
    terrainContext = aTerrainContext;
    layerStates = new LayerStateMap(this);
    view.addLayeredListener(this);

    // Layers are added from index 0 upward, so each insert-index lookup finds the layers below
    // already placed.
    for (int iLayerIndex = 0; iLayerIndex < view.layerCount(); ++iLayerIndex) {
      addLayer(view.getLayer(iLayerIndex), iLayerIndex);
    }

    // When sources are modified programmatically, the terrain should learn this
    sourcesListener = new SourcesListener(this);
    // Attached only after the existing layers have been added to both source lists.
    getElevationSources().addListener(sourcesListener);
    getTextureSources().addListener(sourcesListener);
  }

  public void layeredStateChanged(TLcdLayeredEvent e) {
    ILspLayer layer = (ILspLayer) e.getLayer();
    // Event ID 3 is handled as an insertion at the new index, 5 as a removal from the original
    // index and 9 as a move; any other ID throws.
    if (e.getID() == 3) {
      addLayer(layer, e.getNewIndex());
    } else if (e.getID() == 5) {
      removeLayer(layer, e.getOriginalIndex());
    } else if (e.getID() == 9) {
      updateLayerPosition(layer, e.getOriginalIndex(), e.getNewIndex());
    } else {
      throw new UnsupportedOperationException("Unsupported layered event: " + e);
    }
  }

  public void dispose() {
    // Detaching from the view first stops further layered events while the state is torn down.
    view.removeLayeredListener(this);
    layerStates.clear();
    nonRasterLayers.dispose();
    getElevationSources().removeListener(sourcesListener);
    getTextureSources().removeListener(sourcesListener);
  }

  final void refreshTerrain() {
    if (logger.isDebugEnabled()) {
      logger.debug("Using composite terrain with " + getTextureSources().size() + " texture and " + getElevationSources().size() + " elevation sources.");
    }

    // The current sources have changed, so invalidate the render cache.
    ((CachingRenderer) view.getViewContext().getRenderer()).invalidateCache();

    AbstractModel model = terrainContext.getModel();
    // The write lock is released by try-with-resources before the finally block runs, so collected
    // changes are fired outside the lock, even when allElementsChanged throws.
    try (LockScope changeScope = Locks.writeLock(model)) {
      model.allElementsChanged(1);
    } finally {
      model.fireCollectedModelChanges();
    }
  }

  final void updateLayer(ILspLayer aLayer) {
    // Equal old and new indices re-evaluate the layer in place, and no re-check of layers it
    // passed is triggered.
    int index = view.indexOf(aLayer);
    updateLayerPosition(aLayer, index, index);
  }

  private void addLayer(ILspLayer aLayer, int aIndex) {
    // A previous index of -1 marks a new layer: no old source index is looked up, and its coverage
    // is checked after placement.
    updateLayerPosition(aLayer, -1, aIndex);
  }

  private void updateLayerPosition(ILspLayer aLayer, int aPreviousIndex, int aNewIndex) {
    boolean enableLowerSources;
    boolean enableUpperSources;
    if (aLayer instanceof CachedRasterLayer) {
      CachedRasterLayer rasterLayer = (CachedRasterLayer) aLayer;
      LayerState layerState = getOrCreateLayerState(rasterLayer);

      ElevationSources elevationSources = getElevationSources();
      int oldElevationIndex = aPreviousIndex == -1 ? -1 : elevationSources.indexOf(rasterLayer);
      int newElevationIndex = getElevationInsertIndex(aNewIndex);
      if (oldElevationIndex != newElevationIndex) {
        if (oldElevationIndex != -1) {
          // The computed slot counts the layer's own current entry, so a move to a higher slot is
          // reduced by one; for example, old 1 and computed 3 become 2.
          if (oldElevationIndex < newElevationIndex) {
            newElevationIndex--;
          }
          elevationSources.move(oldElevationIndex, newElevationIndex);
        } else {
          elevationSources.add(rasterLayer, newElevationIndex);
        }
      }

      TextureSources textureSources = getTextureSources();
      int oldTextureIndex;
      if (layerState.isTextureSource()) {
        oldTextureIndex = textureSources.indexOf(rasterLayer);
      } else {
        oldTextureIndex = -1;
      }

      int newTextureIndex;
      // Only plain background layers can be textures, and even then getTextureInsertIndex gives -1
      // when a blocking layer lies below.
      if (isBackgroundLayer(rasterLayer)) {
        newTextureIndex = getTextureInsertIndex(aNewIndex);
      } else {
        newTextureIndex = -1;
      }

      // A new layer with no texture slot is only marked as not a texture source; neither list
      // changes.
      if (aPreviousIndex == -1 && newTextureIndex == -1) {
        layerState.setTextureSource(false);
      } else if (oldTextureIndex != newTextureIndex) {
        if (oldTextureIndex == -1) {
          textureSources.add(rasterLayer, newTextureIndex);
          layerState.setTextureSource(true);
        } else if (newTextureIndex == -1) {
          textureSources.removeAt(oldTextureIndex);
          layerState.setTextureSource(false);
        } else {
          if (oldTextureIndex < newTextureIndex) {
            newTextureIndex--;
          }
          textureSources.move(oldTextureIndex, newTextureIndex);
        }
      }

      // A layer that was not a texture source blocked the layers above it, so if it moved higher,
      // the layers it passed are re-checked. Texture use above the new position follows whether
      // this layer is now a texture source.
      enableLowerSources = oldTextureIndex == -1;
      enableUpperSources = newTextureIndex != -1;

      if (aPreviousIndex == -1) {
        boolean hasElevation = elevationSources.hasCoverage(rasterLayer);
        // For a layer that is not a texture source, coverage is taken from its own terrain layer
        // instead of the texture list.
        boolean hasTexture = layerState.isTextureSource() ? textureSources.hasCoverage(rasterLayer) : layerState.terrainLayer.hasCoverage();

        // Layers whose models hold no elements are never reported.
        if (!hasElevation && !hasTexture && !hasNoCoverage(rasterLayer.getModel())) {
          logger.warn("Background layer ["
                      + aLayer.getLabel()
                      + "] has neither imagery nor elevation coverages that are compatible with the view");
        }
      }
    } else {
      if (aPreviousIndex == -1) {
        nonRasterLayers.add(aLayer);
      }
      // A non-raster layer blocks nothing it leaves behind, but it blocks the layers above it
      // unless its model is empty.
      enableLowerSources = true;
      enableUpperSources = isEmptyLayer(aLayer);
    }

    if (enableLowerSources && aPreviousIndex != -1 && aNewIndex > aPreviousIndex) {
      enableSources(aPreviousIndex, aNewIndex);
    }

    // Skipped when the layer is topmost. Enabling stops at the first blocker, while disabling
    // clears every raster layer above.
    if (aNewIndex + 1 < view.layerCount()) {
      if (enableUpperSources) {
        enableSources(aNewIndex + 1, view.layerCount());
      } else {
        disableSources(aNewIndex + 1, view.layerCount());
      }
    }
  }

  private void removeLayer(ILspLayer aLayer, int aIndex) {
    boolean enableLowerSources;
    if (aLayer instanceof CachedRasterLayer) {
      CachedRasterLayer rasterLayer = (CachedRasterLayer) aLayer;
      LayerState layerState = layerStates.get(rasterLayer);
      // Every raster layer is an elevation source, so it is removed unconditionally; it is removed
      // from the texture list only when marked as a texture source.
      getElevationSources().removeAt(getElevationSources().indexOf(rasterLayer));
      enableLowerSources = false;
      if (layerState.isTextureSource()) {
        enableLowerSources = true;
        getTextureSources().removeAt(getTextureSources().indexOf(rasterLayer));
      }
      layerStates.remove(rasterLayer);
    } else {
      nonRasterLayers.remove(aLayer);
      enableLowerSources = false;
    }

    // A removed layer that was not a texture source blocked the layers above it, which now start
    // at aIndex, so they are re-checked.
    if (!enableLowerSources) {
      enableSources(aIndex, view.layerCount());
    }
  }

  private boolean isBackgroundLayer(CachedRasterLayer rasterLayer) {
    // Background type, a simple raster style and no body scale range are all required.
    return rasterLayer.getLayerType() == LayerType.BACKGROUND
           && RasterStyles.isSimpleStyle(rasterLayer.getLayerStyle())
           && rasterLayer.getMapScaleRange(LayerPart.BODY) == null;
  }

  /**
   * Walks upward and turns plain background layers into texture sources where a slot exists. It
   * stops at the first raster layer left without texture use, or at the first non-raster layer
   * with a non-empty model.
   */
  private void enableSources(int aFromIndex, int aToIndex) {
    TextureSources textureSources = getTextureSources();
    for (int i = aFromIndex; i < aToIndex; ++i) {
      ILspLayer layer = view.getLayer(i);
      if (layer instanceof CachedRasterLayer) {
        CachedRasterLayer cachedRasterLayer = (CachedRasterLayer) layer;
        LayerState layerState = getOrCreateLayerState(cachedRasterLayer);
        if (!layerState.isTextureSource() && isBackgroundLayer(cachedRasterLayer)) {
          int newTextureIndex = getTextureInsertIndex(i);
          if (newTextureIndex != -1) {
            textureSources.add(cachedRasterLayer, newTextureIndex);
            layerState.setTextureSource(true);
          }
        }
        if (!layerState.isTextureSource()) {
          break;
        }
      } else if (!isEmptyLayer(layer)) {
        break;
      }
    }
  }

  /**
   * Unlike enableSources this never stops early: every raster layer in the range loses texture
   * use.
   */
  private void disableSources(int aFromIndex, int aToIndex) {
    TextureSources textureSources = getTextureSources();
    for (int i = aFromIndex; i < aToIndex; ++i) {
      ILspLayer viewLayer = view.getLayer(i);
      if (viewLayer instanceof CachedRasterLayer) {
        CachedRasterLayer rasterLayer = (CachedRasterLayer) viewLayer;
        LayerState layerState = getOrCreateLayerState(rasterLayer);
        if (layerState.isTextureSource()) {
          layerState.setTextureSource(false);
          textureSources.removeAt(textureSources.indexOf(rasterLayer));
        }
      }
    }
  }

  /**
   * Returns the slot just after the nearest raster layer below the position, skipping non-raster
   * layers, or 0 when there is none.
   */
  private int getElevationInsertIndex(int aInsertPosition) {
    for (int i = aInsertPosition - 1; i >= 0; --i) {
      ILspLayer viewLayer = view.getLayer(i);
      if (viewLayer instanceof CachedRasterLayer) {
        return getElevationSources().indexOf((CachedRasterLayer) viewLayer) + 1;
      }
    }
    return 0;
  }

  /**
   * Returns 0 at the bottom of the view or when only empty layers lie below. Otherwise it returns
   * the slot after the nearest raster layer below if that layer is a texture source. It returns -1
   * when that layer is not one, or when a non-empty non-raster layer comes first.
   */
  private int getTextureInsertIndex(int aInsertPosition) {
    if (aInsertPosition == 0) {
      return 0;
    }

    for (int i = aInsertPosition - 1; i >= 0; --i) {
      ILspLayer viewLayer = view.getLayer(i);
      if (viewLayer instanceof CachedRasterLayer) {
        CachedRasterLayer rasterLayer = (CachedRasterLayer) viewLayer;
        if (layerStates.get(rasterLayer).isTextureSource()) {
          int textureIndex = getTextureSources().indexOf(rasterLayer);
          if (textureIndex == -1) {
            // A layer marked as a texture source must appear in the texture list.
            throw new IllegalStateException();
          }
          return textureIndex + 1;
        } else {
          return -1;
        }
      } else if (!isEmptyLayer(viewLayer)) {
        return -1;
      }
    }
    return 0;
  }

  private static boolean isEmptyLayer(ILspLayer aLayer) {
    ILcdModel model = aLayer.getModel();
    return model == null || isEmptyModel(model);
  }

  private void onNonRasterLayerUpdated(ILspLayer aLayer) {
    try {
      int iLayerIdx = view.indexOf(aLayer);
      updateLayerPosition(aLayer, iLayerIdx, iLayerIdx);
    } catch (NoSuchElementException e) {
      // should not happen
      assert false : "TLspRasterLayerTracker.nonRasterLayerUpdated called for layer [" +
                     aLayer + "] which is not in view [" +
                     view + "]";
    }
  }

  private ElevationSources getElevationSources() {
    return terrainContext.getSources().getElevationSources();
  }

  private TextureSources getTextureSources() {
    return terrainContext.getSources().getTextureSources();
  }

  /**
   * Returns the terrain layer that is tracked for the given raster layer.
   *
   * @param aParent The raster layer for which the terrain layer should be retrieved
   *
   * @return the terrain layer, or {@code null} if the raster layer is not tracked
   */
  public CoverageLayer getLayerState(CachedRasterLayer aParent) {
    LayerState state = layerStates.get(aParent);
    return state != null ? state.terrainLayer : null;
  }

  static boolean isEmptyModel(ILcdModel aModel) {
    return ModelUtil.isEmptyModel(aModel);
  }

  private static boolean hasNoCoverage(ILcdModel aModel) {
    // True for a sized model with zero elements, or for any model ModelUtil considers empty.
    return aModel instanceof SizedModel && ((SizedModel) aModel).size() == 0
           || ModelUtil.isEmptyModel(aModel);
  }

  private LayerState getOrCreateLayerState(CachedRasterLayer aCachedRasterLayer) {
    LayerState layerState = layerStates.get(aCachedRasterLayer);
    // Listeners are registered only when the state is first created, so a tracked raster layer
    // gets them once.
    if (layerState == null) {
      layerState = new LayerState(new TerrainLayer(aCachedRasterLayer, view));
      aCachedRasterLayer.addPropertyChangeListener(propertyListener);
      aCachedRasterLayer.addLayerStateListener(layerStateListener);
      layerStates.put(aCachedRasterLayer, layerState);
    }
    return layerState;
  }
}
