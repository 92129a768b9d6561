package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.splitter.ALcdEarthTileSplitter;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base tile set to build composite raster tile sets from a pile of layers, each layer
 * being a tile set with a raster coverage.
 * <p/>
 * To customize the behavior, construct a subclass, and override the abstract method
 * {@link #produceCompositeTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage, int, long, long,
 * com.luciad.reference.ILcdGeoReference, com.luciad.earth.tileset.TLcdEarthTileFormat,
 * com.luciad.earth.tileset.ILcdEarthTileSetCallback, Object, int,
 * com.luciad.earth.tileset.ALcdEarthTile[], boolean[], int)} .
 * <p/>
 * In this method, the tiles of the layers are combined to produce the desired tile data.
 */
public abstract class ALinEarthCompositeTileSet extends ALcdEarthTileSet {

  /**
   * Every layer must match these bounds, the level count and the tile size, as checked in
   * validateLayer.
   */
  private final ILcdBounds fBounds;
  protected final int fTileWidth;
  protected final int fTileHeight;

  private final ILcdEarthRasterTileSetCoverage coverage;
  protected final List<Layer> fLayers = new ArrayList<>();
  private final ALcdEarthTileSplitter overSampler;
  /**
   * Instantiates a new composite tile set whose bounds, level count, tile row count, tile column
   * count and tile size are initialized from the specified tileset, which is added as first layer.
   *
   * @param aTopTileSet   the top tile set of the layer pile
   * @param aTopCoverage  the top coverage instance
   * @param aCoverageType the coverage type
   * @param aOverSampler  a tile splitter which will be used to derive a tile from a lower level tile
   *                      when a layer has no tile at the requested level
   * @param aFormat       the tile format for the composite tile set
   */

  protected ALinEarthCompositeTileSet(ILcdEarthTileSet aTopTileSet,
                                      ILcdEarthRasterTileSetCoverage aTopCoverage,
                                      ILcdEarthTileSetCoverage.CoverageType aCoverageType,
                                      ALcdEarthTileSplitter aOverSampler,
                                      TLcdEarthTileFormat aFormat) {
    // Level 0 row and column counts and tile size come from the top tile set, so layers added
    // later must agree with it.
    this(aTopTileSet.getBounds(),
         aTopTileSet.getLevelCount(),
         aTopTileSet.getTileRowCount(0),
         aTopTileSet.getTileColumnCount(0),
         aTopCoverage.getNativeGeoReference(),
         aFormat,
         aCoverageType,
         aTopCoverage.getTileWidth(0),
         aTopCoverage.getTileHeight(0),
         aOverSampler);

    // The layer can only be added after the coverage exists, because validateLayer reads the
    // composite coverage's native format and reference.
    addLayerToBottom(aTopTileSet, aTopCoverage);
  }

  /**
   * Instantiates a new composite tile set.
   *
   * @param aBounds                the bounds of the composite tile set
   * @param aLevelCount            the level count for the composite tile set
   * @param aLevel0TileRowCount    the level 0 tile row count
   * @param aLevel0TileColumnCount the level 0 tile column count
   * @param aGeoReference          the geo reference of the composite tile set
   * @param aFormat                the tile format for the composite tile set
   * @param aCoverageType          the coverage type
   * @param aTileWidth             the tile width
   * @param aTileHeight            the tile height
   * @param aOverSampler           a tile splitter which will be used to derive a tile from a lower level tile
   *                               when a layer has no tile at the requested level
   */
  protected ALinEarthCompositeTileSet(ILcdBounds aBounds,
                                      int aLevelCount,
                                      long aLevel0TileRowCount,
                                      long aLevel0TileColumnCount,
                                      ILcdGeoReference aGeoReference,
                                      TLcdEarthTileFormat aFormat,
                                      ILcdEarthTileSetCoverage.CoverageType aCoverageType,
                                      int aTileWidth,
                                      int aTileHeight,
                                      ALcdEarthTileSplitter aOverSampler) {
    super(aLevelCount, aLevel0TileRowCount, aLevel0TileColumnCount);

    overSampler = aOverSampler;

    fBounds = aBounds;

    fTileWidth = aTileWidth;
    fTileHeight = aTileHeight;

    coverage = new TLinEarthRasterTileSetCoverage(
        this,
        "Composite " + aCoverageType.toString(),
        aCoverageType,
        aFormat,
        aGeoReference,
        fTileWidth,
        fTileHeight);
  }

  // Implementations for ILcdEarthTileSet

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // The composite exposes exactly one coverage, at index 0.
    if (aIndex != 0) {
      throw new IndexOutOfBoundsException(String.valueOf(aIndex));
    }
    return coverage;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage,
                          final int aLevel,
                          final long aTileX,
                          final long aTileY,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext) {
    // Any exception from a layer is reported through the callback, so callers never see it thrown
    // from produceTile.
    try {
      // Get the number of layers
      int layers = fLayers.size();

      // If no layers, the tile is not available.
      if (layers == 0) {
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
        return;
      }

      // If one layer, then just request the tile with the proper format.
      if (layers == 1) {
        Layer layer = fLayers.get(0);
        // With a single layer the request is passed through unchanged, including the caller's
        // format and mode, so no composite tile is built and the subclass is never called.
        layer.tileSet.produceTile(layer.coverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
        return;
      }

      // Multiple layers.

      // Create the arrays for the tiles.
      ALcdEarthTile[] tiles = new ALcdEarthTile[layers];
      boolean[] retrievedTile = new boolean[layers];

      // Retrieve the tile from the layers, top to bottom, until one is available
      int availableIndex;
      // Stops at the first layer that has a real tile at this level; deeper layers are left
      // unrequested for the subclass to fetch when needed.
      for (availableIndex = 0; availableIndex != layers; availableIndex++) {

        // Retrieve tile for layer
        ALcdEarthTile availableTile = tiles[availableIndex] = getTileWithoutFallback(fLayers.get(availableIndex), aLevel, aTileX, aTileY, aGeoReference, aContext);
        if (availableTile != null) {
          retrievedTile[availableIndex] = true;
          break;
        }
      }
      // If a layer has the tile, the layers above it get a tile derived from a lower level tile instead.
      if (availableIndex < layers) {
        // Starts as the layer with a real tile; it moves up when an upper layer yields a tile
        // derived from a lower level.
        int firstTileIndex = availableIndex;
        // At level 0 the upper layers stay unfilled with retrievedTile false, so firstTileIndex
        // stays at the layer that had the real tile.
        if (aLevel > 0) {// Root tiles have no lower level, so in their case, this loop is never started
          for (int i = 0; i < availableIndex; i++) {
            tiles[i] = getFallbackTile(fLayers.get(i), aLevel, aTileX, aTileY, aGeoReference, aContext);
            // Marked as retrieved even when no fallback was found, so the subclass does not
            // request these layers again.
            retrievedTile[i] = true;
            if (tiles[i] != null) {
              firstTileIndex = Math.min(firstTileIndex, i);
            }
          }

        }
        produceCompositeTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext,
                             layers, tiles, retrievedTile, firstTileIndex);
      }
      // No layer has the tile
      else {
        // Upper layers are not tried for fallback tiles here, so lower-level data alone never
        // makes a tile available.
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
      }
    } catch (Exception e) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e);
    }
  }

  /**
   * Produces the composite tile.
   *
   * @param aCoverage            the coverage to use
   * @param aLevel               the level
   * @param aTileX               the tile x position
   * @param aTileY               the tile y position
   * @param aGeoReference        the geo reference to use when producing the tile
   * @param aFormat              the format to use for the result tile
   * @param aCallback            the callback for resulting tile
   * @param aContext             the context of the operation
   * @param aLayerCount          the number of layers
   * @param aTiles               the tiles for each layer
   * @param aRetrievedTile       indicates a tile was requested, otherwise it still needs to be requested
   * @param aAvailableTileIndex  the index of the first layer with a valid tile
   * @throws Exception when an error occurs
   */
  protected abstract void produceCompositeTile(ILcdEarthTileSetCoverage aCoverage,
                                               int aLevel,
                                               long aTileX,
                                               long aTileY,
                                               ILcdGeoReference aGeoReference,
                                               TLcdEarthTileFormat aFormat,
                                               ILcdEarthTileSetCallback aCallback,
                                               Object aContext, int aLayerCount, ALcdEarthTile[] aTiles,
                                               boolean[] aRetrievedTile, int aAvailableTileIndex) throws Exception;

  public int getLayerCount() {
    return fLayers.size();
  }

  public ALinEarthCompositeTileSet addLayerToBottom(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    // The cast throws ClassCastException if the coverage is not a raster coverage.
    return addLayerToBottom(aTileSet, (ILcdEarthRasterTileSetCoverage) aCoverage);
  }

  /**
   * Adds the specified layer to the bottom of the pile.
   *
   * @param aTileSet  the tile set to add
   * @param aCoverage the coverage to use for this layer
   * @return this
   */
  public ALinEarthCompositeTileSet addLayerToBottom(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    validateLayer(aTileSet, aCoverage);
    fLayers.add(new Layer(aTileSet, aCoverage));
    return this;
  }

  /**
   * Adds the specified layer at the top of the pile.
   *
   * @param aTileSet  the tile set to add
   * @param aCoverage the coverage to use for this layer
   * @return this
   */
  public ALinEarthCompositeTileSet addLayerToTop(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    validateLayer(aTileSet, aCoverage);
    // Inserting at index 0 gives the new layer the highest priority in produceTile.
    fLayers.add(0, new Layer(aTileSet, aCoverage));
    return this;
  }

  private void validateLayer(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    if (!aTileSet.isFormatSupported(aCoverage, coverage.getNativeFormat())) {
      throw new IllegalArgumentException("Tile set: " + aTileSet + " does not support the tile format: " + coverage.getNativeFormat());
    }
    if (!aTileSet.isGeoReferenceSupported(aCoverage, coverage.getNativeGeoReference())) {
      throw new IllegalArgumentException("Tile set: " + aTileSet + " does not support the geographic reference: " + coverage.getNativeGeoReference());
    }
    if (getLevelCount() != aTileSet.getLevelCount()) {
      throw new IllegalArgumentException("Level count mismatch for tile set: " + aTileSet + ", expected: " +
                                         getLevelCount() + " but was: " + aTileSet.getLevelCount());
    }
    if (!TLinEarthTileSetUtil.equals2D(fBounds, aTileSet.getBounds())) {
      throw new IllegalArgumentException("Bounds mismatch for tile set: " + aTileSet + ", expected: " +
                                         fBounds + " but was: " + aTileSet.getBounds());
    }
    // Tile size is checked at every level, because the composite uses one width and height for all
    // levels.
    for (int i = 0; i < getLevelCount(); i++) {
      if (aCoverage.getTileWidth(i) != fTileWidth) {
        throw new IllegalArgumentException("Tile width mismatch for tile set: " + aTileSet + ", expected: " +
                                           fTileWidth + " but was: " + aCoverage.getTileWidth(i));
      }
      if (aCoverage.getTileHeight(i) != fTileHeight) {
        throw new IllegalArgumentException("Tile height mismatch for tile set: " + aTileSet + ", expected: " +
                                           fTileHeight + " but was: " + aCoverage.getTileHeight(i));
      }
    }
  }

  public Layer getLayer(int aIndex) {
    return fLayers.get(aIndex);
  }

  /**
   * Gets the tile with the specified position from the specified layer, without default fallback.
   *
   * @param aLayer        the layer to request the tile from
   * @param aLevel        the level
   * @param aTileX        the tile x position
   * @param aTileY        the tile y position
   * @param aGeoReference the geo reference for the requested tile
   * @param aContext      the context used in the operation
   * @return the retrieved tile, or null when no tile is available
   * @throws Exception when an error occurred
   */
  protected ALcdEarthTile getTileWithoutFallback(Layer aLayer,
                                                 int aLevel,
                                                 long aTileX,
                                                 long aTileY,
                                                 ILcdGeoReference aGeoReference,
                                                 Object aContext)
      throws Exception {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // FORCE_SYNCHRONOUS is required so the callback holds the result when produceTile returns;
    // otherwise getTileAndHandleException throws IllegalStateException.
    aLayer.tileSet.produceTile(aLayer.coverage, aLevel, aTileX, aTileY, aGeoReference, coverage.getNativeFormat(), TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    return callback.getTileAndHandleException();
  }

  /**
   * Gets the tile with the specified position from the specified layer, falling back to a tile
   * derived from a lower level when the tile is not available.
   *
   * @param aLayer        the layer to request the tile from
   * @param aLevel        the level
   * @param aTileX        the tile x position
   * @param aTileY        the tile y position
   * @param aGeoReference the geo reference for the requested tile
   * @param aContext      the context used in the operation
   * @return the retrieved tile, or null when no tile is available
   * @throws Exception when an error occurred
   */
  protected ALcdEarthTile getTile(Layer aLayer,
                                  int aLevel,
                                  long aTileX,
                                  long aTileY,
                                  ILcdGeoReference aGeoReference,
                                  Object aContext)
      throws Exception {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    aLayer.tileSet.produceTile(aLayer.coverage, aLevel, aTileX, aTileY, aGeoReference, coverage.getNativeFormat(), TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    ALcdEarthTile tile = callback.getTileAndHandleException();
    if (tile == null) {
      tile = getFallbackTile(aLayer, aLevel, aTileX, aTileY, aGeoReference, aContext);
    }
    return tile;
  }

  /**
   * Returns a fallback tile derived from the closest lower level tile that is available.
   *
   * @param aLayer        the layer to retrieve the tile from
   * @param aLevel        the level
   * @param aTileX        the tile x position
   * @param aTileY        the tile y position
   * @param aGeoReference the geo reference for the requested tile
   * @param aContext      the context used in the operation
   * @return the resulting fallback tile, or null when no lower level tile is available
   * @throws Exception when an error occurred
   */
  protected ALcdEarthTile getFallbackTile(Layer aLayer,
                                          int aLevel,
                                          long aTileX,
                                          long aTileY,
                                          ILcdGeoReference aGeoReference,
                                          Object aContext)
      throws Exception {

    // find lower resolution tile
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // Each step up a level halves the tile indices. For example, tile (5, 6) at level 3 maps to
    // (2, 3) at level 2 and (1, 1) at level 1.
    long row = aTileY >>> 1;
    long column = aTileX >>> 1;
    // The loop walks from the level just below down to level 0; for aLevel 0 it never runs and
    // null is returned.
    for (int level = aLevel - 1; level != -1; level--) {
      // The same callback is reused, so it must be reset or a previous level's result would be
      // read again.
      callback.reset();
      aLayer.tileSet.produceTile(aLayer.coverage, level, column, row, aGeoReference, coverage.getNativeFormat(), TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
      ALcdEarthTile underSampledTile = callback.getTileAndHandleException();

      if (underSampledTile != null) {
        try {
          // Subdivides the lower-level tile to the requested level and position, always using the
          // original aLevel and tile indices.
          return overSampler.getSubTile(underSampledTile, aLevel, aTileX, aTileY);
        } catch (IOException e) {
          // IOException is wrapped so it leaves produceTile's catch block as a runtime failure and
          // is still reported through the callback.
          throw new RuntimeException(e);
        }
      }

      // Up one level.
      row >>>= 1;
      column >>>= 1;
    }
    return null;
  }

  /**
   * Layer from a composite tile set.
   */
  public static class Layer {
    private final ILcdEarthTileSet tileSet;
    private final ILcdEarthRasterTileSetCoverage coverage;

    private Layer(ILcdEarthTileSet aTileSet,
                  ILcdEarthRasterTileSetCoverage aCoverage) {
      tileSet = aTileSet;
      coverage = aCoverage;
    }

    public ILcdEarthTileSet getTileSet() {
      return tileSet;
    }

    public ILcdEarthRasterTileSetCoverage getCoverage() {
      return coverage;
    }
  }
}
