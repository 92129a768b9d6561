package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.metadata.EarthMetadata;
import com.luciad.earth.metadata.EarthRasterMetadata;
import com.luciad.earth.tileset.EarthCoverageType;
import com.luciad.earth.tileset.EarthRasterTileSetCoverage;
import com.luciad.earth.tileset.EarthTileSetCoverage;
import com.luciad.earth.tileset.image.GXYImageTileSet;
import com.luciad.internal.earth.tileset.metadata.MetadataCache;
import com.luciad.internal.earth.tileset.metadata.MetadataFilterTileSet;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.util.List;
import java.util.SortedSet;

/**
 * This class adds custom modifications to handle asset info in the tileset of
 * the model {@link TerrainModel}. Basically the tileset uses the metadata to
 * determine if a given tile is visible or not.
 */
public class ImageAssetTileSet extends MetadataFilterTileSet<EarthMetadata> {

  /**
   * Modes
   */
  static final int MODE_RASTER = 1;
  /**
   * TerrainTileSetManager picks one of these modes. Any other value throws in addTiles.
   */
  static final int MODE_COVERAGE = 2;
  static final int MODE_SINGLE = 3;

  /**
   * Logger
   */
  private final static Logger logger = LoggerFactory.getLogger(ImageAssetTileSet.class.getName());

  /**
   * Coverage used to make choices on metadata
   */
  private EarthRasterTileSetCoverage coverage;

  /**
   * List of the tiles that participate in the asset tileset (used to add them
   * when visibility is toggled)
   */
  private List<TerrainSourceBase> tiles;

  /**
   * The layer used with this tileset
   */
  private ILcdGXYLayer layer;

  /**
   * Handler that is used to react to exceptions
   */
  private SymbolTextModifiers exceptionHandler;

  /**
   * Constructor
   *
   * @param delegate    tileset to delegate to
   * @param reference   reference to use
   * @param aCoverage   the coverage of the given tileset
   * @param gxyLayer    base layer that this asset tileset is derived from.
   * @param aMode       mode of the way to build metadata.
   * @param worldBounds world bounds
   */
  public ImageAssetTileSet(GXYImageTileSet delegate, ILcdGeoReference reference, EarthRasterTileSetCoverage aCoverage, ILcdGXYLayer gxyLayer, int aMode, ILcdBounds worldBounds) {
    super(delegate, reference, new MetadataCache(20));

    // store basic info on the way to handle this asset tileset
    this.coverage = aCoverage;
    layer = gxyLayer;

    // add the appropriate tiles to the assets tileset based on the mode
    addTiles(gxyLayer, aMode, reference, worldBounds);
  }

  /**
   * Accepts metadata with the primary or the secondary coverage type.
   *
   * @param aMetadata metadata that will be used.
   *
   * @return <code>true</code> if the metadata has one of the accepted coverage types.
   */
  public boolean acceptsCoverage(EarthMetadata aMetadata) {
    // The types are compared by identity, so fallback metadata is rejected.
    return aMetadata.getCoverageType() == EarthCoverageType.PRIMARY || aMetadata.getCoverageType() == EarthCoverageType.SECONDARY;
  }

  /**
   * Custom visibility handling of assets.
   *
   * @param aMetadataList Metadata list
   * @param source        Source tileset
   * @param aLevel        Current level.
   * @param aIndexX       X index of the tile
   * @param aIndexY       Y index of the tile
   * @param aContent      Content of the tile
   * @param aBounds       The bounds of the tile
   *
   * @return <code>true</code> if the content needs to be displayed <code>false</code> otherwise.
   */
  protected boolean hasVisibleContent(SortedSet<EarthMetadata> aMetadataList, EarthTileSetCoverage source, int aLevel, long aIndexX, long aIndexY, Object aContent, ILcdBounds aBounds) {
    // Without a coverage, no tile has visible content.
    if (coverage == null) {
      return false;
    }
    // Primary raster metadata counts only for tiles coming from this tileset's own coverage,
    // compared by identity.
    boolean isTileSet = source == coverage;

    // metadata with a pixel density is only visible when it is denser than a
    // quarter of the pixel density of the coverage at the given level
    double density = coverage.getPixelDensity(aLevel) / 4.0d;
    // Example: a level density of 100 gives a threshold of 25, so 30 is visible and 25 is not.
    // Secondary raster metadata never makes a tile visible here, while any non-raster entry does
    // at once.
    for (EarthMetadata meta : aMetadataList) {
      if (meta instanceof EarthRasterMetadata) {
        EarthRasterMetadata vectorMeta = (EarthRasterMetadata) meta;
        if (vectorMeta.getCoverageType() == EarthCoverageType.PRIMARY) {
          if (isTileSet && vectorMeta.getPixelDensity() > density) {
            return true;
          }
        }
      } else {
        // other metadata is always visible
        return true;
      }
    }
    return false;
  }

  /**
   * Update the layer in the delegate tileset: the layer is only added when
   * metadata is available.
   *
   * @throws java.io.IOException
   */
  protected void updateTileSet(SortedSet<EarthMetadata> aMetadataList, EarthTileSetCoverage source, int aLevel, long aIndexX, long aIndexY, Object aContent) throws IOException {
    // After this call the delegate holds either only this layer or no layer at all; an empty
    // metadata list clears it.
    try {
      GXYImageTileSet as = (GXYImageTileSet) getDelegateTileSet();
      as.removeAllLayers();
      if (!aMetadataList.isEmpty()) {
        as.addLayer(layer);
      }
    } catch (RuntimeException e) {
      // Runtime errors are rethrown unless a handler is set. With a handler, the error is passed
      // on and the update returns normally.
      if (exceptionHandler == null) {
        throw e;
      }
      exceptionHandler.handleException(e);
    }
  }

  /**
   * Adds tiles to the asset tileset based on the mode and layer that is
   * available.
   *
   * @param gxyLayer    Layer to handle
   * @param aMode       Mode that is going to be used.
   * @param destination Destination reference
   * @param worldBounds world bounds to use
   */
  private void addTiles(ILcdGXYLayer gxyLayer, int aMode, ILcdGeoReference destination, ILcdBounds worldBounds) {

    logger.debug("Adding GXYLayer [" + gxyLayer.getLabel() + "] to the image asset tileset");

    // create the list of data codecs according to the mode used
    // to initialize this tileset
    switch (aMode) {
      case MODE_RASTER:
        tiles = TerrainModel.createRasterTiles(gxyLayer, destination, worldBounds);
        break;
      case MODE_COVERAGE:
        tiles = TerrainModel.createCoverageTiles(gxyLayer, destination, worldBounds);
        break;
      case MODE_SINGLE:
        tiles = TerrainModel.createSingleTile(gxyLayer, destination, worldBounds);
        break;
      default:
        throw new IllegalArgumentException("TLcyImageAssetTileSet: Mode [" + aMode + "] unknown.");
    }

    // Make tiles visible (if layer was made visible)
    if (gxyLayer.isVisible()) {
      // Tiles are created even for a hidden layer, so a later setVisible(true) can add them.
      for (TerrainSourceBase tile : tiles) {
        addMetadata(tile);
      }
    }
  }

  @Override
  public EarthTileSetCoverage getTileSetCoverage(int index) {
    // Returns the same coverage for every index, and it may be null.
    return coverage;
  }

  @Override
  public void dispose() {
    // Tiles leave the metadata before they are disposed. Clearing the list makes setVisible do
    // nothing and isVisible return false afterwards.
    logger.debug("Disposing tileset for GXYLayer [" + layer.getLabel() + "]");
    if (tiles != null) {
      for (TerrainSourceBase tile : tiles) {
        if (containsMetadata(tile)) {
          removeMetadata(tile);
        }
        tile.dispose();
      }
    }
    tiles = null;

    super.dispose();
  }

  /**
   * Sets the visibility of the tiles that were added to this asset tileset.
   *
   * @param aVisible New visibility value of all the tiles.
   */
  void setVisible(boolean aVisible) {
    logger.debug("Changing visibility of layer " + layer.getLabel() + " to " + aVisible + " in the image tileset");
    if (tiles != null) {
      for (TerrainSourceBase tile : tiles) {
        // Only tiles whose state differs are touched, so repeating the call with the same value
        // changes nothing.
        if (aVisible && !containsMetadata(tile)) {
          addMetadata(tile);
        } else if (!aVisible && containsMetadata(tile)) {
          removeMetadata(tile);
        }
      }
    }
  }

  /**
   * Determines if the tiles that were added by this tileset are all visible
   * or not.
   *
   * @return <code>true</code> if all the tiles are visible <code>false</code> otherwise.
   */
  public boolean isVisible() {
    // True only when every tile is present. An empty list counts as visible; a null list, as after
    // dispose, does not.
    boolean active = tiles != null;
    for (int i = 0; active && i < tiles.size(); i++) {
      active = containsMetadata(tiles.get(i));
    }
    return active;
  }

  /**
   * Get the layer that is linked to this asset tileset.
   *
   * @return Layer that is linked to this asset tileset.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the handler that is reacting on exceptions (if any).
   *
   * @return The handler that is reacting on exceptions
   *         or null.
   */
  public SymbolTextModifiers getExceptionHandler() {
    return exceptionHandler;
  }

  /**
   * Sets the exception handler that is reacting on layers that are updated.
   *
   * @param aExceptionHandler exception handler to use.
   */
  public void setExceptionHandler(SymbolTextModifiers aExceptionHandler) {
    this.exceptionHandler = aExceptionHandler;
  }

}
