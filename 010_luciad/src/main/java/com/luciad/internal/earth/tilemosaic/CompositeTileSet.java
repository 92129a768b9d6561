package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.AbstractTileSet;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.subtile.AbstractSubTileSource;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.earth.tiles.ResolutionLevels;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stacks layers that share bounds, level count and tile size behind a single coverage. Per tile,
 * the first layer with data is the base, and later layers only fill its gaps in the subclass's
 * combineTiles.
 */
public abstract class CompositeTileSet extends AbstractTileSet {
  private final AbstractSubTileSource tileConverter;

  private final ILcdBounds bounds;
  protected final int tileWidth;
  protected final int tileHeight;
  private final FeatureCoverage coverage;
  protected final List<CompositeLayer> fLayers = new ArrayList<CompositeLayer>();

  protected CompositeTileSet(TileSet aStartTileSet, FeatureCoverage aStartFormat, CoverageType aCoverageType, AbstractSubTileSource aTileConverter,
                             TileDescriptor aTileClass) {
    // The level count, level-0 row and column counts, geo reference and level-0 tile size all come
    // from the start layer.
    this(aStartTileSet.getBounds(),
         aStartTileSet.getLevelCount(),
         aStartTileSet.getTileRowCount(0),
         aStartTileSet.getTileColumnCount(0),
         aStartFormat.getNativeGeoReference(),
         aTileClass,
         aCoverageType,
         aStartFormat.getTileWidth(0),
         aStartFormat.getTileHeight(0),
         aTileConverter);
    // The start layer is validated like any other, so each of its levels must also use the level-0
    // tile size.
    appendLayer(aStartTileSet, aStartFormat);
  }

  protected CompositeTileSet(ILcdBounds aBounds, int aNLevels, long aRowCount, long aColumnCount, ILcdGeoReference aGeoRef, TileDescriptor aTileClass,
                             CoverageType aCoverageType, int aTileWidth, int aTileHeight, AbstractSubTileSource aTileConverter) {
    super(aNLevels, aRowCount, aColumnCount);
    tileConverter = aTileConverter;
    bounds = aBounds;

    tileWidth = aTileWidth;
    tileHeight = aTileHeight;

    // Later layers are validated against this coverage's native format and geo reference, and
    // every layer tile is requested in that native format.
    coverage = new ResolutionLevels(this, "Composite " + aCoverageType.toString(), aCoverageType, aTileClass, aGeoRef, tileWidth, tileHeight);
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    // Only index 0 exists; getTileSetCoverageCount always returns 1.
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
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aImageGeoRef, TileDescriptor aImageTileClass,
                          ExecutionMode aExecutionMode, TileListener aListener, Object aUserObject) {
    try {
      int layers = fLayers.size();
      // With no layers the listener is told the tile failed, with no exception attached.
      if (layers == 0) {
        // no layers: tiles cannot be generated
        aListener.tileFailed(aLevel, aTileX, aTileY, aCoverage, aImageGeoRef, aImageTileClass, aUserObject, null, null);
      }
      else if (layers == 1) {
        // Note: fast path
        CompositeLayer current = fLayers.get(0);
        // With one layer the request passes straight through with the caller's execution mode and
        // listener, so no combining or ancestor fallback happens.
        current.tileSet.produceTile(current.format, aLevel, aTileX, aTileY, aImageGeoRef, aImageTileClass, aExecutionMode, aListener, aUserObject);
      }
      else {
        // tiles[i] holds layer i's tile. queried[i] tells combineTiles that layer i was already
        // asked; a null tile with queried set means no data.
        Tile[] tiles = new Tile[layers];
        boolean[] queried = new boolean[layers];
        int firstLayer = 0;

        // Layers are asked synchronously in order until one returns a tile. Layers after that one
        // stay unqueried for combineTiles to fetch on demand.
        while (firstLayer != layers) {
          Tile tile = fetchLayerTile(fLayers.get(firstLayer), aLevel, aTileX, aTileY, aImageGeoRef, aUserObject);
          tiles[firstLayer] = tile;
          if (tile != null) {
            queried[firstLayer] = true;
            break;
          }
          firstLayer++;
        }

        if (firstLayer == layers) {
          // no layer has data for this tile
          aListener.tileFailed(aLevel, aTileX, aTileY, aCoverage, aImageGeoRef, aImageTileClass, aUserObject, null, null);
        }
        else {
          // Above level 0, earlier layers had no tile at this level and are sampled from their
          // nearest ancestor instead. Example: with three layers where layer 2 has the tile and
          // layer 1 has an ancestor, startLayer becomes 1.
          int startLayer = firstLayer;
          if (aLevel > 0) {
            for (int i = 0; i < firstLayer; i++) {
              Tile tile = fetchAncestorTile(fLayers.get(i), aLevel, aTileX, aTileY, aImageGeoRef, aUserObject);
              tiles[i] = tile;
              queried[i] = true;
              if (tile != null) {
                startLayer = Math.min(startLayer, i);
              }
            }
          }
          // combineTiles must notify the listener itself on success.
          combineTiles(aCoverage, aLevel, aTileX, aTileY, aImageGeoRef, aImageTileClass, aListener, aUserObject, layers, tiles, queried, startLayer);
        }
      }
    }
    catch (Exception e) {
      // Every exception, including those from combineTiles, goes to the listener through
      // reportTileError; this method does not throw.
      CoverageLookup.reportTileError(aCoverage, aLevel, aTileX, aTileY, aImageGeoRef, aImageTileClass, aListener, aUserObject, e);
    }
  }

  /**
   * Called from the {@link com.luciad.internal.earth.tilemosaic.CompositeTileSet#produceTile} to combine the different produced tiles into one.<br>
   * The <code>aTiles</code> and <code>aQueried</code> arrays cannot be null, but <code>aTiles</code> might contain null elements.<br>
   * Subclasses need to implement this function to combine the tiles; the layers after the first layer with data
   * have not been queried yet.<br>
   * In the produceTile() function ancestor tiles are only fetched for the layers before the first layer with data.<br>
   * See {@link com.luciad.internal.earth.tilemosaic.ParameterCompositeTileSet#combineTiles} for an example.
   *
   * @param aFirstTileSetCoverage the tile set coverage we're actually producing the tile for
   * @param aLevel                the tile's level
   * @param aTileX                the tile's x coordinate in its level
   * @param aTileY                the tile's y coordinate in its level
   * @param aImageGeoRef          the geo reference into which the tile needs to be converted
   * @param aImageTileClass       the tile class in which the tile needs to be converted
   * @param aListener             the tile listener that is to be notified of each new tile
   * @param aUserObject           a user object to be associated with the requested tile
   * @param aLayerCount           The number of layers that are present in this composite tile set
   * @param aTiles                an array of Tiles, some elements of the array can be null if no data was available for that layer
   * @param aQueried              an array of booleans that indicate whether a layer was already queried
   * @param aFirstLayer           The first layer that has data available for this tile, possibly from an ancestor tile
   *
   * @throws Exception if combining fails; produceTile reports it to the listener
   */
  protected abstract void combineTiles(TileSetCoverage aFirstTileSetCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aImageGeoRef,
                                       TileDescriptor aImageTileClass, TileListener aListener, Object aUserObject, int aLayerCount, Tile[] aTiles,
                                       boolean[] aQueried, int aFirstLayer) throws Exception;

  public int getLayerCount() {
    return fLayers.size();
  }

  public CompositeTileSet addLayerFromCoverage(TileSet aTileSet, TileSetCoverage aFormat) {
    // Throws ClassCastException if the coverage is not a FeatureCoverage.
    return appendLayer(aTileSet, (FeatureCoverage) aFormat);
  }

  /**
   * An appended layer has the lowest priority; prependLayer gives a layer the highest.
   */
  public CompositeTileSet appendLayer(TileSet aTileSet, FeatureCoverage aFormat) {
    validateLayer(aTileSet, aFormat);
    fLayers.add(new CompositeLayer(aTileSet, aFormat));
    return this;
  }

  public CompositeTileSet prependLayer(TileSet aTileSet, FeatureCoverage aFormat) {
    validateLayer(aTileSet, aFormat);
    fLayers.add(0, new CompositeLayer(aTileSet, aFormat));
    return this;
  }

  /**
   * Throws IllegalArgumentException and leaves the layer list unchanged if the layer differs in
   * native format support, geo reference support, level count, bounds, or tile size at any level.
   */
  private void validateLayer(TileSet aTileSet, FeatureCoverage aFormat) {
    if (!aTileSet.isFormatSupported(aFormat, coverage.getNativeFormat())) {
      throw new IllegalArgumentException("Tile set: " + aTileSet + " does not support the tile format: " +
                                         coverage.getNativeFormat());
    }
    if (!aTileSet.isGeoReferenceSupported(aFormat, coverage.getNativeGeoReference())) {
      throw new IllegalArgumentException("Tile set: " + aTileSet + " does not support the geographic reference: " +
                                         coverage.getNativeGeoReference());
    }
    if (getLevelCount() != aTileSet.getLevelCount()) {
      throw new IllegalArgumentException("Level count mismatch for tile set: " + aTileSet + ", expected: " +
                                         getLevelCount() + " but was: " + aTileSet.getLevelCount());
    }
    if (!CoverageLookup.boundsEqual(bounds, aTileSet.getBounds())) {
      throw new IllegalArgumentException("Bounds mismatch for tile set: " + aTileSet + ", expected: " + bounds + " but was: " +
                                         aTileSet.getBounds());
    }
    // The composite has one tile width and height fixed at construction, and every level of every
    // layer must match it.
    for (int l = 0; l < getLevelCount(); l++) {
      if (aFormat.getTileWidth(l) != tileWidth) {
        throw new IllegalArgumentException("Tile width mismatch for tile set: " + aTileSet + ", expected: " +
                                           tileWidth + " but was: " + aFormat.getTileWidth(l));
      }
      if (aFormat.getTileHeight(l) != tileHeight) {
        throw new IllegalArgumentException("Tile height mismatch for tile set: " + aTileSet + ", expected: " +
                                           tileHeight + " but was: " + aFormat.getTileHeight(l));
      }
    }

  }

  public CompositeLayer getLayer(int aIndex) {
    return fLayers.get(aIndex);
  }

  /**
   * Fetch the tile for the given layer<br>
   * This method is used to fetch the tile of one layer.
   *
   * @param aLayer      the layer for which we want to request a tile
   * @param aLevel      the tile's level
   * @param aTileX      the tile's x coordinate in its level
   * @param aTileY      the tile's y coordinate in its level
   * @param aImageGeoRef the geo reference in which the tile data needs to be converted
   * @param aUserObject the user object that needs to be set on the tile
   *
   * @return The new tile if it was built synchronously or null.
   *
   * @throws Exception An exception if something goes wrong
   */
  protected Tile fetchLayerTile(CompositeLayer aLayer, int aLevel, long aTileX, long aTileY, ILcdGeoReference aImageGeoRef, Object aUserObject)
      throws Exception {
    // Forcing synchronous execution means the callback holds the result once produceTile returns;
    // null means the layer produced no tile.
    SyncTileCallback callback = new SyncTileCallback();
    aLayer.tileSet.produceTile(aLayer.format, aLevel, aTileX, aTileY, aImageGeoRef, coverage.getNativeFormat(),
                               ExecutionMode.FORCE_SYNCHRONOUS, callback, aUserObject);
    return callback.getResult();
  }

  /**
   * Like fetchLayerTile, but falls back to sampling the nearest ancestor; returns null only when
   * neither the tile nor any ancestor exists.
   */
  protected Tile fetchLayerTileWithFallback(CompositeLayer aLayer, int aLevel, long aTileX, long aTileY, ILcdGeoReference aImageGeoRef,
                                            Object aUserObject) throws Exception {
    SyncTileCallback callback = new SyncTileCallback();
    aLayer.tileSet.produceTile(aLayer.format, aLevel, aTileX, aTileY, aImageGeoRef, coverage.getNativeFormat(), ExecutionMode.FORCE_SYNCHRONOUS,
                               callback, aUserObject);
    Tile tile = callback.getResult();
    if (tile == null) {
      tile = fetchAncestorTile(aLayer, aLevel, aTileX, aTileY, aImageGeoRef, aUserObject);
    }
    return tile;
  }

  /**
   * Fetch a fallback tile for the given layer - navigate the tile set's tile pyramid upwards to find a valid tile.
   *
   * @param aLayer      the layer for which we want to request a tile
   * @param aLevel      the tile's level
   * @param aTileX      the tile's x coordinate in its level
   * @param aTileY      the tile's y coordinate in its level
   * @param aImageGeoRef the geo reference in which the tile data needs to be converted
   * @param aUserObject the user object that needs to be set on the tile
   *
   * @return The new tile sampled from the nearest available ancestor tile, or null if no ancestor tile was available.
   *
   * @throws Exception An exception if something goes wrong
   */
  protected Tile fetchAncestorTile(CompositeLayer aLayer, int aLevel, long aTileX, long aTileY, ILcdGeoReference aImageGeoRef, Object aUserObject)
      throws Exception {
    SyncTileCallback callback = new SyncTileCallback();
    // Each level up halves the indices. Example: tile (5, 6) at level 3 has parent (2, 3) at level
    // 2 and (1, 1) at level 1.
    int parentLevel = aLevel - 1;
    long parentX = aTileX >>> 1;
    long parentY = aTileY >>> 1;
    // Level 0 is the last one tried. When aLevel is 0 the loop never runs and null is returned.
    while (parentLevel != -1) {
      // The same callback is reused for every level, so its previous result is cleared first.
      callback.reset();
      aLayer.tileSet.produceTile(aLayer.format, parentLevel, parentX, parentY, aImageGeoRef, coverage.getNativeFormat(),
                                 ExecutionMode.FORCE_SYNCHRONOUS, callback, aUserObject);
      Tile parentTile = callback.getResult();
      if (parentTile != null) {
        try {
          // Sampling always targets the originally requested level and indices, not the parent's.
          return tileConverter.sample(parentTile, aLevel, aTileX, aTileY);
        } catch (IOException e) {
          // IOException from the sampler is rethrown unchecked.
          throw new RuntimeException( e );
        }
      }
      parentX >>>= 1;
      parentY >>>= 1;
      parentLevel--;
    }
    return null;
  }

  @Override
  public void dispose() {
    // The composite owns its layers' tile sets: disposing it disposes each of them and empties the
    // layer list.
    for (CompositeLayer layer : fLayers) {
      layer.getTileSet().dispose();
    }
    fLayers.clear();
    super.dispose();
  }
}
