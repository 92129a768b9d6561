/*
 * Wraps a GXY view tileset so that it renders one GXY layer, and only for tiles whose asset set
 * passes a filter. At construction the layer's model is turned into a list of terrain assets by
 * one of three modes. Those assets become elements only while the layer is visible, and
 * setLayerVisible later adds or removes them to follow visibility. For each tile, filterElements
 * decides whether the delegate should be used. setElementsToDelegate then clears the delegate and
 * re-adds the single layer when the tile's element set is non-empty. dispose removes and disposes
 * each asset before the superclass disposes.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.ILcdEarthRasterAsset;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.internal.earth.tileset.util.ALinEarthElementBasedTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthLRUAssetCache;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.util.List;
import java.util.SortedSet;

/**
 * Tileset that filters the set of specified assets and delegates the tile production to a GXY view tileset for a single layer.
 */
public class ImageAssetTileSet extends ALinEarthElementBasedTileSet<ILcdEarthAsset> {

  /**
   * Modes accepted by initAssets, each choosing which TerrainModel factory builds the asset list;
   * any other value makes the constructor throw IllegalArgumentException.
   */
  static final int MODE_RASTER = 1;
  static final int MODE_ASSET = 2;
  static final int MODE_SINGLE = 3;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ImageAssetTileSet.class.getName());

  /**
   * The image coverage to determine what to display from what.
   */
  private ILcdEarthRasterTileSetCoverage imageCoverage;

  /**
   * The list of assets managed in this tileset.
   */
  private List<ModelTerrainAsset> assets;

  /**
   * The layer to which to delegate to.
   */
  private ILcdGXYLayer layer;

  /**
   * Optional; when null, runtime exceptions from reconfiguring the delegate propagate out of
   * setElementsToDelegate, otherwise they go to this handler and are swallowed unless it rethrows.
   */
  private ExceptionHandler exceptionHandler;

  public ImageAssetTileSet(TLcdEarthGXYViewTileSet aDelegate, ILcdGeoReference aModelReference, ILcdEarthRasterTileSetCoverage aImageTileSetCoverage, ILcdGXYLayer aLayer, int aMode, ILcdBounds aBounds) {
    super(aDelegate, aModelReference, new TLinEarthLRUAssetCache(20));
    imageCoverage = aImageTileSetCoverage;
    layer = aLayer;
    initAssets(aLayer, aMode, aModelReference, aBounds);
  }

  @Override
  public boolean canAddElement(ILcdEarthAsset aElement) {
    // Only image and elevation assets can be added; a multivalued asset, for example, is rejected.
    return aElement.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.IMAGE ||
           aElement.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION;
  }

  @Override
  protected boolean filterElements(SortedSet<ILcdEarthAsset> aElements, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext, ILcdBounds aTileBounds) {
    // Without an image coverage no tile is ever accepted.
    if (imageCoverage == null) {
      return false;
    }
    boolean checkImageAssets = aCoverage == imageCoverage;
    // The elements are accepted when they contain either:
    // - an asset that is not a raster asset, or
    // - when the image coverage is requested, an image raster asset with a pixel density higher than 1/4 of the target pixel density.
    double minImagePixelDensity = imageCoverage.getPixelDensity(aLevel) / 4d;
    // Returns on the first accepting asset, so an empty set yields false.
    for (ILcdEarthAsset asset : aElements) {
      if (asset instanceof ILcdEarthRasterAsset) {
        ILcdEarthRasterAsset rasterAsset = (ILcdEarthRasterAsset) asset;
        if (rasterAsset.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.IMAGE &&
            checkImageAssets &&
            rasterAsset.getPixelDensity() > minImagePixelDensity) {
          return true;
        }
      } else {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void setElementsToDelegate(SortedSet<ILcdEarthAsset> aElements, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) throws IOException {
    try {
      TLcdEarthGXYViewTileSet tileSet = (TLcdEarthGXYViewTileSet) getDelegateTileSet();
      // Layers are removed first so no layer from a previous tile lingers; with an empty set the
      // delegate is left with no layers.
      tileSet.removeAllLayers();
      if (!aElements.isEmpty()) {
        tileSet.addGXYLayer(layer);
      }
    } catch (RuntimeException e) {
      if (exceptionHandler == null) {
        throw e;
      } else {
        exceptionHandler.handleException(e);
      }
    }
  }

  private void initAssets(ILcdGXYLayer aGXYLayer, int aMode, ILcdGeoReference aGeoReference, ILcdBounds aDefaultBounds) {
    sLogger.debug("Adding GXYLayer [" + aGXYLayer.getLabel() + "] to the image asset tileset");
    switch (aMode) {
      case MODE_RASTER:
        assets = TerrainModel.createRasterAssets(aGXYLayer, aGeoReference, aDefaultBounds);
        break;
      case MODE_ASSET:
        assets = TerrainModel.createModelAssets(aGXYLayer, aGeoReference, aDefaultBounds);
        break;
      case MODE_SINGLE:
        assets = TerrainModel.createSingleAsset(aGXYLayer, aGeoReference, aDefaultBounds);
        break;
      default:
        throw new IllegalArgumentException("TLcyImageAssetTileSet: Mode [" + aMode + "] unknown.");
    }

    // For an invisible layer the assets stay in the list but out of the element set until
    // setLayerVisible(true).
    if (aGXYLayer.isVisible()) {
      for (ModelTerrainAsset aAsset : assets) {
        addElement(aAsset);
      }
    }
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int i) {
    return imageCoverage;
  }

  @Override
  public void dispose() {
    sLogger.debug("Disposing tileset for GXYLayer [" + layer.getLabel() + "]");
    // assets is null after a first dispose, so a second call skips the loop; each asset leaves the
    // element set before it is disposed.
    if (assets != null) {
      for (ModelTerrainAsset asset : assets) {
        if (containsElement(asset)) {
          removeElement(asset);
        }
        asset.dispose();
      }
    }
    assets = null;
    super.dispose();
  }

  void setLayerVisible(boolean aVisible) {
    sLogger.debug("Changing visibility of layer " + layer.getLabel() + " to " + aVisible + " in the image tileset");
    if (assets != null) {
      for (ModelTerrainAsset asset : assets) {
        // The containsElement checks make repeated calls with the same value leave the element set
        // unchanged.
        if (aVisible && !containsElement(asset)) {
          addElement(asset);
        } else if (!aVisible && containsElement(asset)) {
          removeElement(asset);
        }
      }
    }
  }

  public boolean allAssetsPresent() {
    // After dispose this returns false, and for an empty list true; otherwise it is true only if
    // every asset is an element, stopping at the first missing one.
    boolean visible = assets != null;
    for (int i = 0; visible && i < assets.size(); i++) {
      ModelTerrainAsset modelTerrainAsset = assets.get(i);
      visible = containsElement(modelTerrainAsset);
    }
    return visible;
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public ExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  public void setExceptionHandler(ExceptionHandler aExceptionHandler) {
    exceptionHandler = aExceptionHandler;
  }

  public interface ExceptionHandler {
    void handleException(Exception aException) throws RuntimeException;
  }
}
