package com.luciad.internal.lucy.earth.terrain;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.earth.model.EarthTileSetModelDescriptor;
import com.luciad.earth.tileset.EarthRasterTileSetCoverage;
import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.earth.tileset.image.GXYImageTileSet;
import com.luciad.internal.earth.view.gxy.PainterProviderSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ModelResultFilter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.AsynchronousLayerWrapper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for converting GXYLayers from a view to tilesets that
 * can immediately be used by the terrain.
 */
public class TerrainTileSetManager {
  private final static Logger logger = LoggerFactory.getLogger(TerrainTileSetManager.class.getName());

  // this is the terrain that is managed by this manager
  private final TerrainModel terrain;

  private TerrainViewLinker layerHandler;

  /**
   * Map linking layers to their corresponding tile sets.
   */
  private Map<ILcdLayer, EarthTileSet> tileSets = new HashMap<ILcdLayer, EarthTileSet>();

  /**
   * Array with supported view types
   */
  private static final int[] supportedTypes = new int[]{1, 2};

  private PropertyChangeSupport propertyChangeSupport;

  private DummyLayerSync tileSetUpdater;

  /**
   * Constructor.
   *
   * @param aTerrain The terrain model this class is managing.
   * @param aEnv     The current environment.
   */
  TerrainTileSetManager(TerrainModel aTerrain, ILcyLucyEnv aEnv) {
    terrain = aTerrain;
    // The terrain must already have created its source registry and view sync, because
    // TerrainViewLinker receives both here; TerrainModel builds them before this manager.
    layerHandler = new TerrainViewLinker(this, terrain.getSourceRegistry(), terrain.getViewSync(), aEnv);

    tileSetUpdater = new DummyLayerSync(terrain);
    propertyChangeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Returns false and changes nothing unless the layer is a TerrainLayer of a supported type.
   * Filtered layers get no tileset but are still bound to the view handler and the updater.
   */
  public boolean addLayer(ILcdLayer aLayer) {
    if (!isSupportedLayer(aLayer)) {
      return false;
    }

    // make sure the layer is not set to asynchronous
    ILcdGXYLayer gxyLayer = ((TerrainLayer) aLayer).getLayer();
    // This walks the whole layer tree, so it runs before the tree node's children are removed
    // below.
    disableAsynchronous(gxyLayer);

    // remove all layers from a layer tree node
    if ((gxyLayer instanceof ILcdLayerTreeNode) && !ModelResultFilter.isFiltered(gxyLayer)) {
      ((ILcdLayerTreeNode) gxyLayer).removeAllLayers();
    }

    // Only unfiltered layers get a tileset. For a filtered layer the map holds no entry, so
    // getTileSet returns null and removeLayer skips the composite step.
    if (!ModelResultFilter.isFiltered(gxyLayer)) {
      int tileSetmode;
      EarthTileSet tileSet;

      // determine the mode of the tileset for the layer
      boolean forceView = ((TerrainLayer) aLayer).getType() == 2;
      // Type 2 always forces raster mode. Otherwise a model with a tileset descriptor uses
      // coverage mode, and every other model uses single mode.
      if (forceView) {
        tileSetmode = ImageAssetTileSet.MODE_RASTER;
      } else if (aLayer.getModel().getModelDescriptor() instanceof EarthTileSetModelDescriptor) {
        tileSetmode = ImageAssetTileSet.MODE_COVERAGE;
      } else {
        tileSetmode = ImageAssetTileSet.MODE_SINGLE;
      }

      // create tileset for the given layer
      ImageAssetTileSet assetTileSet = createTileSet(gxyLayer, tileSetmode, null);
      // The composite and the map hold this wrapper, not the ImageAssetTileSet itself;
      // getImageTileSet unwraps it again.
      tileSet = new SynchronizedTileset(assetTileSet, gxyLayer);

      // unwrap the layer and check if the tileset is dynamic
      ILcdGXYLayer toBind = gxyLayer;
      // A LayerProvider inside an asynchronous wrapper is still detected, because the check uses
      // the inner layer.
      if (gxyLayer instanceof AsynchronousLayerWrapper) {
        toBind = ((AsynchronousLayerWrapper) gxyLayer).getGXYLayer();
      }
      if (toBind instanceof LayerProvider) {
        // The cast assumes that coverage 0 is a raster coverage. The LayerTileSet passes this
        // coverage on, so every delegate it creates later shares it.
        EarthRasterTileSetCoverage coverage = (EarthRasterTileSetCoverage) tileSet.getTileSetCoverage(0);
        tileSet = new LayerTileSet(
            this,
            tileSet,
            (LayerProvider) toBind,
            tileSetmode,
            coverage
        );
      }

      // store the created tile set
      tileSets.put(aLayer, tileSet);

      // add the tile set to the overall tile set
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(terrain)) {
        // Every change to the composite here, in removeLayer and in TerrainViewSync is made while
        // holding the terrain lock.
        terrain.getCompositeTileSet().addTileSet(tileSet, null, null, null);
      }

      // add the layer to the source registry
      terrain.getSourceRegistry().addLayer((TerrainLayer) aLayer);
    }

    // bind the layer to the view handler
    layerHandler.bindView((TerrainLayer) aLayer, gxyLayer);

    // add change listener to ensure synchronization of the view with the terrain
    tileSetUpdater.bindLayer((TerrainLayer) aLayer, gxyLayer);

    // refresh the terrain node to make sure all gets updated
    terrain.refresh();
    return true;
  }

  /**
   * Removes the given layer from the terrain. This is only possible when the
   * manager was used to add the layer to the terrain.
   *
   * @param aLayer The layer to remove from the terrain.
   */
  public boolean removeLayer(ILcdLayer aLayer) {
    // A false result lets TerrainModel.removeLayer try the layer manager instead.
    if (!isSupportedLayer(aLayer)) {
      return false;
    }

    TerrainLayer tLayer = (TerrainLayer) aLayer;

    // remove from the view handler and the tileset updater
    layerHandler.unbindView(tLayer);
    tileSetUpdater.unbindLayer(tLayer);

    // remove the tileset of the layer (if any)
    EarthTileSet storedIs = tileSets.remove(tLayer);
    if (storedIs != null) {
      // remove from composite image tileset
      int index = terrain.indexOfTileSet(storedIs);
      // A tileset in the map must also be in the composite. If it is not, this throws after the
      // layer has already been unbound and removed from the map.
      if (index == -1) {
        throw new IllegalArgumentException("Tileset was not present in composite image tileset.");
      }

      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(terrain)) {
        terrain.getCompositeTileSet().removeTileSet(index);
      }

      // The tileset is disposed only after it has left the composite.
      storedIs.dispose();
    }

    // unlink from the source registry
    terrain.getSourceRegistry().removeLayer(tLayer);

    // refresh the terrain node to make sure all gets updated
    terrain.refresh();

    return true;
  }

  /**
   * Disposes every tracked tileset and empties the map. Layers stay bound and tilesets stay in the
   * composite. The listener methods must not be called afterwards, because the support object is
   * cleared.
   */
  public void dispose() {
    Iterator<ILcdLayer> layers = tileSets.keySet().iterator();
    // The keys are copied first, so removing entries from the map does not disturb the key-set
    // iterator.
    List<ILcdLayer> toRemove = new ArrayList();
    while (layers.hasNext()) {
      toRemove.add(layers.next());
    }
    for (ILcdLayer layer : toRemove) {
      tileSets.remove(layer).dispose();
    }

    propertyChangeSupport = null;
  }

  /**
   * Utility method to create the tileset.
   *
   * @param aDelegate Delegate for the tileset.
   * @param aMode     Mode of the tileset.
   * @param coverage  The coverage to use, or null for the coverage of the created image tileset.
   *
   * @return ImageAssetTileSet The newly created tile set.
   */
  final ImageAssetTileSet createTileSet(ILcdGXYLayer aDelegate, int aMode, EarthRasterTileSetCoverage coverage) {
    // Every tileset uses the terrain's tile structure. With the defaults, level 0 has 4 by 2 tiles
    // of 90 by 90 degrees, each 256 pixels wide.
    GXYImageTileSet toAdd = new GXYImageTileSet(TerrainModel.WORLD_BOUNDS,
                                                terrain.getLevelCount(),
                                                terrain.getLevel0Rows(),
                                                terrain.getLevel0Columns(),
                                                TerrainModel.TILE_SIZE);

    // The background colour has alpha 0, so it is fully transparent.
    toAdd.setBackgroundColor(TerrainModel.BACKGROUND_COLOR);
    toAdd.setPaintingMode(2);
    toAdd.setUpdateMode(1);

    // A null coverage falls back to the image coverage of the GXYImageTileSet created above.
    return new ImageAssetTileSet(
        toAdd,
        terrain.getGeodeticReference(),
        coverage != null ? coverage : toAdd.getImageCoverage(),
        aDelegate,
        aMode,
        TerrainModel.WORLD_BOUNDS);
  }

  /**
   * Method that verifies if the provided layer is managed by this class.
   *
   * @param layer The layer to verify.
   *
   * @return <code>true</code> if this class manages it
   *         <code>false</code> if this class does not manage it.
   */
  private boolean isSupportedLayer(ILcdLayer layer) {
    return (layer instanceof TerrainLayer) && (isSupportedType(((TerrainLayer) layer).getType()));
  }

  /**
   * Test to verify if a value is in the supported types array.
   *
   * @param type The type to verify.
   *
   * @return <code>true</code> if the type is supported.
   *         False otherwise.
   */
  private boolean isSupportedType(int type) {
    for (int supportedType : supportedTypes) {
      if (supportedType == type) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the terrain managed by this manager.
   *
   * @return The terrain managed by this manager.
   */
  public TerrainModel getTerrain() {
    return terrain;
  }

  /**
   * Adds a property change listener.
   *
   * @param listener A listener.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Remove a listener.
   *
   * @param listener A listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Returns the tileset created for the given Layer object.
   *
   * @param aLayer The layer to get the tileset for.
   *
   * @return The tileset for the layer or null if none is present.
   */
  public EarthTileSet getTileSet(ILcdLayer aLayer) {
    return tileSets.get(aLayer);
  }

  /**
   * Returns the ImageAssetTileSet in a given tileset. If the given element is a
   * LayerTileSet the result is unwrapped and returned.
   *
   * @param aIs The tileset
   * @return The ImageAssetTileSet result.
   */
  public ImageAssetTileSet getImageTileSet(EarthTileSet aIs) {
    // Returns null for tilesets that this manager did not create, such as view-based
    // VisibilityTileset entries; TerrainModel relies on this null to try other kinds. The lookup
    // scans every value.
    if (!tileSets.containsValue(aIs)) {
      return null;
    }

    // unwrap the dynamic tileset if needed
    if (aIs instanceof LayerTileSet) {
      aIs = ((LayerTileSet) aIs).getTileSet();
    }

    // now check if the tileset is of the correct type
    if (aIs instanceof SynchronizedTileset) {
      // Every tileset this manager creates is a SynchronizedTileset, possibly inside a
      // LayerTileSet.
      return (ImageAssetTileSet) ((SynchronizedTileset) aIs).getDelegateTileSet();
    } else {
      throw new IllegalArgumentException("Tileset not recognized");
    }
  }

  /**
   * Set the visibility of a layer. The visibility is controlled from the
   * tileset instead of the layer.
   *
   * @param aMapLayer The layer to set the visibility for.
   * @param aVisible  The visibility.
   */
  public void setVisible(ViewLayer aMapLayer, boolean aVisible) {
    // The layer must have a tileset from this manager; otherwise getImageTileSet returns null
    // here.
    getImageTileSet(tileSets.get(aMapLayer)).setVisible(aVisible);
  }

  /**
   * Get the visibility of a layer.
   *
   * @param viewLayer The layer to test.
   *
   * @return The visibility of the layer.
   */
  public boolean isVisible(ViewLayer viewLayer) {
    return getImageTileSet(tileSets.get(viewLayer)).isVisible();
  }

  /**
   * Traverses recursively through the complete layer tree and removes the flag
   * asynchronous from layers.
   *
   * @param aLayer The layer to process
   */
  final void disableAsynchronous(ILcdGXYLayer aLayer) {
    // if the layer is an asynchronous wrapper then we need to get the actual layer
    // to disable the asynchronous flag
    ILcdGXYLayer toBind = aLayer;
    // If the switch is interrupted, only an error is logged, and the checks below then use the
    // wrapper instead of its inner layer.
    if (aLayer instanceof AsynchronousLayerWrapper) {
      try {
        ((AsynchronousLayerWrapper) aLayer).setAsynchronous(false);
        // unwrap the actual layer
        toBind = ((AsynchronousLayerWrapper) aLayer).getGXYLayer();
      } catch (InterruptedException e) {
        logger.error("Could not set asynchronous to false for layer " + aLayer.getLabel(), e);
      }
    }

    // now override the asynchronous flag if the layer supports it
    if (toBind instanceof TLcdGXYLayer) {
      PainterProviderSupport.makeSynchronous(((TLcdGXYLayer) toBind).getGXYPainterProvider());
    }

    // override also for sub layers
    if (aLayer instanceof ILcdLayerTreeNode) {
      // Recursion depends on the original layer being a tree node, not on the unwrapped one.
      ILcdLayerTreeNode container = (ILcdLayerTreeNode) aLayer;
      Enumeration subLayers = container.layers();
      while (subLayers.hasMoreElements()) {
        disableAsynchronous((ILcdGXYLayer) subLayers.nextElement());
      }
    }
  }
}
