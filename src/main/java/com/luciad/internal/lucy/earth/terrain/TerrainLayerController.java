package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.ILcdGLViewListener;
import com.luciad.view.opengl.TLcdGLContext;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLDrapingCapable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.WeakHashMap;

/**
 * Keeps the terrain painter on at most one ElevationDummyLayer of the main view. The first
 * eligible dummy layer gets its painter wrapped so that the terrain is painted along with it.
 * Whenever that layer stops being eligible, the wrapper is removed and the next eligible layer
 * takes it over.
 */
public class TerrainLayerController implements ILcdLayeredListener, PropertyChangeListener {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ModelTerrainAsset.class.getName());
  private ILcyGenericMapComponent<? extends ILcdGLView, ? extends ILcdGLLayer> mapComponent;
  private TerrainLayer terrainLayer;
  private CacheManager cacheManager;
  private TLcdGLContext glContext;
  private ILcdModelListener modelListener = new TerrainModelListener();

  public TerrainLayerController(ILcyGenericMapComponent<? extends ILcdGLView, ? extends ILcdGLLayer> aMapComponent, TerrainLayer aTerrainLayer) {
    mapComponent = aMapComponent;
    terrainLayer = aTerrainLayer;
    cacheManager = new CacheManager(terrainLayer);
    // Every terrain paint goes through this context, so cache requests are served by the
    // per-requester caches of cacheManager.
    glContext = new TLcdGLContext() {
      @Override
      public ILcdCache getCache(Object aCacheRequester) {
        return cacheManager.getCache(aCacheRequester);
      }
    };

    // Iterate through existing layers and set an elevation model, where appropriate
    Enumeration layerEnumeration = mapComponent.getMainView().layers();
    while (layerEnumeration.hasMoreElements()) {
      ILcdGLLayer layer = (ILcdGLLayer) layerEnumeration.nextElement();

      // Only set the elevation model on elevation dummy layers
      if (layer instanceof ElevationDummyLayer) {
        ((ElevationDummyLayer) layer).setElevationModel(terrainLayer);

        // Listen for changes to the layer visibility or model
        layer.addPropertyChangeListener(this);
        // The model listener is needed because eligibility depends on the model being non-empty,
        // and that can change without any layer event.
        layer.getModel().addModelListener(modelListener);
      }
    }

    // Register a terrain paint with the first eligible layer
    attachFirstEligibleLayer();

    // Listen for layer changes and update elevation model accordingly
    mapComponent.getMainView().addLayeredListener(this);
  }

  public void dispose() {
    // Update existing layers and restore their original painters
    GXYLayerHolder dummyLayer = findTerrainLayer();
    // Removing the wrapper first lets the layer that held it go back to its own painter before the
    // listeners are detached.
    if (dummyLayer != null) {
      restoreLayerPainter(dummyLayer);
    }

    Enumeration layerEnumeration = mapComponent.getMainView().layers();

    while (layerEnumeration.hasMoreElements()) {
      ILcdGLLayer layer = (ILcdGLLayer) layerEnumeration.nextElement();
      if (layer instanceof ElevationDummyLayer) {
        layer.removePropertyChangeListener(this);
        layer.getModel().removeModelListener(modelListener);
      }
    }

    // After dispose the controller cannot be used again, since every later call would dereference
    // these null fields.
    cacheManager = null;
    glContext = null;
    mapComponent.getMainView().removeLayeredListener(this);
    mapComponent = null;
    terrainLayer = null;
  }

  /*ILcdLayeredListener*/
  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    // If not a dummy layer that is added or removed, return.
    ILcdLayer layer = aEvent.getLayer();
    if (!(layer instanceof ElevationDummyLayer)) {
      return;
    }

    ElevationDummyLayer dummyLayer = (ElevationDummyLayer) layer;
    // LAYER_ADDED and LAYER_REMOVED are handled as layer added and layer removed. Any other ID, such as a
    // reorder, is ignored.
    if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
      // layer added
      dummyLayer.setElevationModel(terrainLayer);
      dummyLayer.addPropertyChangeListener(this);
      dummyLayer.getModel().addModelListener(modelListener);

      // The null check on findTerrainLayer keeps a second wrapper from being installed while
      // another layer already holds one.
      if (isEligibleLayer(dummyLayer) && findTerrainLayer() == null) {
        installTerrainPainter(dummyLayer);
      }
    } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
      // layer removed
      dummyLayer.setElevationModel(null);
      dummyLayer.removePropertyChangeListener(this);
      dummyLayer.getModel().removeModelListener(modelListener);

      // restore first eligible layer with a TerrainPainter on the elevation dummy layer
      if (getLayerPainter(dummyLayer) instanceof TerrainPainterWrapper) {
        restoreLayerPainter(dummyLayer);
        attachFirstEligibleLayer();
      }
    }
    // don't do anything when layer order changed.
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (("visible".equals(aEvent.getPropertyName()))
        && aEvent.getSource() instanceof ElevationDummyLayer) {

      ElevationDummyLayer dummyLayer = (ElevationDummyLayer) aEvent.getSource();

      // A hidden layer is not eligible, so a wrapper it holds has to move elsewhere.
      if (!dummyLayer.isVisible()) {
        if (getLayerPainter(dummyLayer) instanceof TerrainPainterWrapper) {
          restoreLayerPainter(dummyLayer);
          attachFirstEligibleLayer();
        }
      } else {
        // when the dummy layer turns visible and no layer holds the terrain painter yet, put it in this layer
        if (findTerrainLayer() == null && isEligibleLayer(dummyLayer)) {
          installTerrainPainter(dummyLayer);
        }
      }
    } else if (("model".equals(aEvent.getPropertyName()))
               && aEvent.getSource() instanceof ElevationDummyLayer) {
      ElevationDummyLayer dummyLayer = (ElevationDummyLayer) aEvent.getSource();

      // Model listeners are moved from the old model to the new one, so emptiness keeps being
      // tracked on the current model.
      ILcdModel oldModel = (ILcdModel) aEvent.getOldValue();
      if (oldModel != null) {
        oldModel.removeModelListener(modelListener);
      }

      ILcdModel newModel = (ILcdModel) aEvent.getNewValue();
      if (newModel != null) {
        newModel.addModelListener(modelListener);
        // Eligibility is only rechecked when the new model is non-null. A layer whose model
        // becomes null keeps the wrapper.
        if (getLayerPainter(dummyLayer) instanceof TerrainPainterWrapper && !isEligibleLayer(dummyLayer)) {
          // layer is no longer eligible, so find a new layer with a terrain painter
          restoreLayerPainter(dummyLayer);
          attachFirstEligibleLayer();
        }
      }
    }
  }

  /**
   * Returns first layer that has a TerrainPainterWrapper set in his painter.
   */
  private ElevationDummyLayer findTerrainLayer() {
    // The search follows the view's layer order and returns the first match. Null means no layer
    // currently paints the terrain.
    Enumeration layerEnumeration = mapComponent.getMainView().layers();
    while (layerEnumeration.hasMoreElements()) {
      ILcdGLLayer layer = (ILcdGLLayer) layerEnumeration.nextElement();
      if (layer instanceof ElevationDummyLayer) {
        ElevationDummyLayer dummyLayer = (ElevationDummyLayer) layer;
        if (getLayerPainter(dummyLayer) instanceof TerrainPainterWrapper) {
          return dummyLayer;
        }
      }
    }
    return null;
  }

  /**
   * Adds the painter for this TerrainLayer to the first eligible layer.
   */
  private void attachFirstEligibleLayer() {
    Enumeration layerEnumeration = mapComponent.getMainView().layers();
    while (layerEnumeration.hasMoreElements()) {
      ILcdGLLayer layer = (ILcdGLLayer) layerEnumeration.nextElement();
      // Only the first eligible layer in view order gets the painter. If no layer qualifies,
      // nothing is installed.
      if (isEligibleLayer(layer)) {
        installTerrainPainter((GXYLayerHolder) layer);
        break;
      }
    }
  }

  /**
   * Returns whether a layer is eligible for setting the terrain painter on his dummy layer. True if the layer is visible and contains shapes.
   */
  private boolean isEligibleLayer(ILcdLayer aLayer) {
    // The conditions are checked in this order so that getModel() is only called on non-empty
    // nodes. An empty model disqualifies the layer.
    return aLayer instanceof ILcdGLLayer
           // layer must be visible
           && aLayer.isVisible()
           // the internal terrain layer should be an instance of ElevationDummyLayer
           && aLayer instanceof ElevationDummyLayer
           // groups do not have their own model
           && !TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)
           // empty models results in empty grids, we need to avoid those.
           && aLayer.getModel().elements().hasMoreElements();
  }

  /**
   * Wraps the dummy layer's painter in a TerrainPainterWrapper that also paints the TerrainLayer, and puts it in the DummyLayer.
   *
   * @param aDummyLayer the dummy layer to put the terrain painter in.
   */
  private void installTerrainPainter(GXYLayerHolder aDummyLayer) {
    //save the current painter from the dummyLayer
    ILcdGLPainter painter = getLayerPainter(aDummyLayer);
    //place the terrainPainter in the dummyLayer.
    TerrainPainterWrapper terrainPainter = new TerrainPainterWrapper(painter, mapComponent.getMainView(), terrainLayer, glContext);
    // The painter it replaces is kept inside the wrapper, so restoreLayerPainter can put it back
    // later.
    setLayerPainter(aDummyLayer, terrainPainter);
  }

  /**
   * Restores the Painter to the one that it had before the TerrainPainterWrapper was annexed.
   *
   * @param aDummyLayer the dummy layer with the TerrainPainterWrapper in his painter.
   */
  private void restoreLayerPainter(GXYLayerHolder aDummyLayer) {
    // Callers must first check that the layer holds a TerrainPainterWrapper, otherwise this cast
    // throws ClassCastException.
    TerrainPainterWrapper terrainPainter = (TerrainPainterWrapper) getLayerPainter(aDummyLayer);
    // This removes the wrapper's view listener before the wrapper is dropped, so a discarded
    // wrapper stops receiving render events.
    terrainPainter.dispose();

    // restore old painter of the dummyLayer.
    ILcdGLPainter painter = terrainPainter.getWrappedPainter();
    setLayerPainter(aDummyLayer, painter);
  }

  private ILcdGLPainter getLayerPainter(GXYLayerHolder aDummyLayer) {
    // A layer that is not a TLcdGLLayer only produces a warning here, and the cast below still
    // throws ClassCastException.
    if (!(aDummyLayer instanceof TLcdGLLayer)) {
      sLogger.warn("Dummy layer doesn't extend TLcdGLLayer!");
    }
    TLcdGLLayer layer = (TLcdGLLayer) aDummyLayer;
    return layer.getPainter();
  }

  private void setLayerPainter(GXYLayerHolder aDummyLayer, ILcdGLPainter aPainter) {
    if (!(aDummyLayer instanceof TLcdGLLayer)) {
      sLogger.warn("Dummy layer doesn't extend TLcdGLLayer!");
    }
    TLcdGLLayer layer = (TLcdGLLayer) aDummyLayer;
    layer.setPainter(aPainter);

  }

  private class TerrainModelListener implements ILcdModelListener {

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {

      // Detect changes to the model with the terrain painter
      ElevationDummyLayer layer = findTerrainLayer();

      // With no holder, any model change might have made a layer eligible, for example by adding
      // its first element.
      if (layer == null) {
        attachFirstEligibleLayer();
      } else if (aEvent.getModel() != null && layer.getModel() == aEvent.getModel() && !isEligibleLayer(layer)) {
        restoreLayerPainter(layer);
        attachFirstEligibleLayer();
      }
    }
  }

  /**
   * Forwards bounds, anchor and listener calls to the layer's original painter. paint() draws the
   * terrain tile set instead of the object that is passed in.
   */
  public class TerrainPainterWrapper implements ILcdGLViewListener, ILcdGLDrapingCapable, ILcdGLPainter {

    private ILcdGLPainter wrappedPainter;
    private ILcdGLView view;
    private TerrainLayer terrainLayer;
    private TLcdGLContext glContext;
    /**
     * This flag is set in preRender and cleared after the first paint call. However many objects
     * the layer paints, the terrain is drawn at most once per render pass.
     */
    private boolean needsPaint = false;

    public TerrainPainterWrapper(ILcdGLPainter aDummyLayerPainter, ILcdGLView aView, TerrainLayer aTerrainLayer, TLcdGLContext aGLContext) {
      wrappedPainter = aDummyLayerPainter;
      view = aView;
      terrainLayer = aTerrainLayer;
      glContext = aGLContext;
      view.addViewListener(this);
    }

    @Override
    public boolean isDraping() {
      // Draping is delegated to the terrain painter. When that painter is not draping-capable,
      // this reports false and setDraping does nothing.
      if (terrainLayer.getPainter() instanceof ILcdGLDrapingCapable) {
        return ((ILcdGLDrapingCapable) terrainLayer.getPainter()).isDraping();
      }
      return false;
    }

    @Override
    public void setDraping(boolean aEnabled) {
      if (terrainLayer.getPainter() instanceof ILcdGLDrapingCapable) {
        ((ILcdGLDrapingCapable) terrainLayer.getPainter()).setDraping(aEnabled);
      }
    }

    public void dispose() {
      view.removeViewListener(this);
    }

    public ILcdGLPainter getWrappedPainter() {
      return wrappedPainter;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      wrappedPainter.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      wrappedPainter.removePropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
      wrappedPainter.anchorPointSFCT(aGLDrawable, aObject, aMode, aContext, aPointSFCT);
    }

    @Override
    public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      wrappedPainter.boundsSFCT(aGLDrawable, aObject, aMode, aContext, aBoundsSFCT);
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {

      // Paint the TerrainLayer once per render pass
      if (needsPaint) {
        // Reset the GL context for the terrain layer and the view
        glContext.resetFor(terrainLayer, view);

        // The terrain painter is given the tile set together with glContext, so its caches come
        // from the controller's CacheManager rather than from aContext.
        ILcdEarthTileSet tileSet = terrainLayer.getTerrainModel().getCompositeTileSet();
        terrainLayer.getPainter().paint(aGLDrawable, tileSet, aMode, glContext);
        needsPaint = false;
      }
    }

    @Override
    public void postInit(TLcdGLViewEvent aViewEvent) {
      //unused
    }

    @Override
    public void preRender(TLcdGLViewEvent aViewEvent) {
      // This arms exactly one terrain paint for the frame that is about to render.
      needsPaint = true;
    }

    @Override
    public void preObjectRender(TLcdGLViewEvent aViewEvent) {
      //unused
    }

    @Override
    public void postObjectRender(TLcdGLViewEvent aViewEvent) {
      //unused
    }

    @Override
    public void postRender(TLcdGLViewEvent aViewEvent) {
      //unused
    }
  }

  /**
   * This class maintains a separate ILcdCache instance per (paint) requester. The caches are dependent on the model data and are cleared when the data has changed. Clients should never manually clear the cache.
   */
  private static class CacheManager {

    /**
     * The layer cache associated with the layer
     */
    private LayerCache layerCache = null;

    /**
     * Creates a cache manager for the specified layer
     *
     * @param aLayer the layer
     */
    public CacheManager(final ILcdGLLayer aLayer) {
      // create a new layer cache
      layerCache = new LayerCache(aLayer);
    }

    /**
     * Each requester gets its own cache, created on first use and dropped whenever the model
     * signals a change.
     */
    public ILcdCache getCache(Object aCacheRequester) {
      return layerCache.getCache2(aCacheRequester);
    }

    /**
     * Encapsulates the caches for a single layer.
     */
    private class LayerCache {

      /**
       * The map of caches associated with paint requesters
       */
      private WeakHashMap<Object, ILcdCache> cachesByRequester = new WeakHashMap<Object, ILcdCache>();

      /**
       * The model listener which will clean up the cache when the model changes
       */
      private CacheInvalidator modelListener = new CacheInvalidator();

      /**
       * Creates a layer cache for the specified layer
       *
       * @param aLayer the layer
       */
      public LayerCache(final ILcdGLLayer aLayer) {
        // register the model listener to make sure the cache is cleaned up when needed.
        // registered to the model of the layer
        ILcdModel model = aLayer.getModel();
        if (model != null) {
          model.addModelListener(modelListener);
        }

        // listen to the layer for changes of the model
        aLayer.addPropertyChangeListener(new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            // Replacing the model makes every cache stale. The invalidator then moves to the new
            // model so that later edits keep being tracked.
            if (evt.getPropertyName().equalsIgnoreCase("model")) {
              // the model changed, so all caches are stale
              cachesByRequester.clear();
              // update model listener
              ILcdModel oldModel = (ILcdModel) evt.getOldValue();
              if (oldModel != null) {
                oldModel.removeModelListener(modelListener);
              }
              ILcdModel newModel = (ILcdModel) evt.getNewValue();
              if (newModel != null) {
                newModel.addModelListener(modelListener);
              }
            }
          }
        });

      }

      /**
       * Returns the cache associated with the context id
       *
       * @param aContextId the context id
       * @return the cache
       */
      public ILcdCache getCache2(Object aContextId) {
        // Requester keys are held weakly. When a requester is collected, its cache goes with it.
        ILcdCache cache = cachesByRequester.get(aContextId);
        if (cache == null) {
          cache = new WeakCache();
          cachesByRequester.put(aContextId, cache);
        }
        return cache;
      }

      /**
       * Cache invalidator
       */
      private class CacheInvalidator implements ILcdModelListener {

        @Override
        public void modelChanged(TLcdModelChangedEvent event) {
          int code = event.getCode();

          // do we have anything to do?
          if ((code & 8) != 0
              || (code & 0x10) != 0) {
            cachesByRequester.clear();
          }

          if ((code & 2) != 0
              || (code & 1) != 0
              || (code & 4) != 0) {

            Enumeration objects = event.elements();
            while (objects.hasMoreElements()) {
              Object o = objects.nextElement();
              int change = event.retrieveChange(o);
              // drop the object from the caches
              invalidateObject(o, change);

            }
          }
        }

        /**
         * Invalidate a single object for all caches
         *
         * @param aObject the object
         * @param aChange the change
         */
        private void invalidateObject(Object aObject, int aChange) {
          // Only change values 1 and 3 evict entries. Only 3 also drops caches that end up empty.
          if (aChange == 3 || aChange == 1) {

            // if this object is a list we have to do the same for its shapes!
            if (aObject instanceof ILcdShapeList) {
              ILcdShapeList shapeList = (ILcdShapeList) aObject;
              for (int i = 0; i < shapeList.getShapeCount(); i++) {
                invalidateObject(shapeList.getShape(i), aChange);
              }
            }

            // delegate to the caches
            // Keep the removed elements for later
            ArrayList<Object> keys_to_remove = null;
            // Keys are collected during the loop and removed afterwards, because removing from
            // cachesByRequester while iterating its keySet would throw
            // ConcurrentModificationException.
            for (Object key : cachesByRequester.keySet()) {
              WeakCache cache = (WeakCache) cachesByRequester.get(key);
              if (cache != null) {
                // update the cache
                cache.removeCachedObject(aObject);
                // remove the cache if it became empty
                if (aChange == 3 && cache.isEmpty()) {
                  if (keys_to_remove == null) {
                    keys_to_remove = new ArrayList<Object>();
                  }
                  keys_to_remove.add(key);
                }
              }
            }

            if (keys_to_remove != null) {
              for (Object key : keys_to_remove) {
                cachesByRequester.remove(key);
              }
            }
          }
        }
      }
    }

    /**
     * Wrapper class around a WeakHashMap to cache objects
     */
    private static class WeakCache extends WeakHashMap<Object, Object> implements ILcdCache {

      /*ILcdCache*/
      @Override
      public void clearCache() {
        clear();
      }

      @Override
      public Object getCachedObject(Object aCacheIndex) {
        return get(aCacheIndex);
      }

      @Override
      public void insertIntoCache(Object aCacheIndex, Object aCachebleObject) {
        put(aCacheIndex, aCachebleObject);
      }

      @Override
      public Object removeCachedObject(Object aCacheIndex) {
        return remove(aCacheIndex);
      }
    }
  }
}
