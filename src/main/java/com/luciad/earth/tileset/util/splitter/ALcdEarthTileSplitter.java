package com.luciad.earth.tileset.util.splitter;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.io.IOException;

/**
 * Base implementation of the {@code ILcdEarthTileSplitter} interface. This class
 * only requires subclasses to implement method {@link #getSubTileData(Object, int, int, int)}.
 * The {@link #getDataFormat} method has to be implemented as well, but that is not mandatory for
 * the splitter system to work, as it is merely used to trigger the use of this splitter implementation
 * for tile sets delivering tiles in the specified data format.
 */
public abstract class ALcdEarthTileSplitter implements ILcdEarthTileSplitter {

  /**
   * Gathers data of a sub-tile from a tile. Note that the input type is untyped and could
   * therefore be anything for which the splitter knows how to interpret the data. When unknown
   * the program throws a {@code ClassCastException}.
   * <p>
   * This method will only be called if {@code aLevelDelta} is larger than zero and
   * {@code aSubTileX/Y} are larger than or equal to zero.
   * </p>
   * @param aData The data from which the sub-region must be extracted.
   * @param aLevelDelta The level variation between the requested tile level and the given tile
   *                    level.
   * @param aSubTileX The indent level of the required sub-tile with respect to the longitude axis.
   *                  Since <code>aLevelDelta</code> was calculated with respect to the given data,
   *                  <code>aSubTileX</code> must be bigger than or equal to zero and smaller than
   *                  <code>2^aLevelDelta</code>.
   * @param aSubTileY The indent level of the required sub-tile with respect to the latitude
   *                  axis.
   *                  Since <code>aLevelDelta</code> was calculated with respect to the given data,
   *                  <code>aSubTileY</code> must be bigger than or equal to zero and smaller than
   *                  <code>2^aLevelDelta</code>.
   * @return The data of the sub-tile extracted from the given input data.
   * @throws ClassCastException if the class of {@code aData} is not supported.
   */
  public abstract Object getSubTileData(Object aData, int aLevelDelta, int aSubTileX, int aSubTileY) throws IOException;

  /**
   * Splits a tile by converting the absolute sub-tile indices into indices relative to aTile. For
   * example, with aTile at level 3, x=5 and aResultingLevel 5, the delta is 2 and each axis holds
   * 4 sub-tiles, so absolute x=22 maps to 22 - 5*4 = 2.
   */
  @Override
  public ALcdEarthTile getSubTile(ALcdEarthTile aTile, int aResultingLevel, long aSubTileX, long aSubTileY) throws IOException {
    // Get the level difference between the parameter tile and the new tile.
    int lTileLevelDelta = aResultingLevel - aTile.getLevel();

    // Calculate the indent level of the new tile with respect to the parameter tile.
    int lSubTileX = (int) (aSubTileX - aTile.getTileX() * (1 << lTileLevelDelta));
    // The shift is computed in int, so a level delta of 31 or more overflows; any delta that large
    // is far beyond what the range check below can accept.
    int lSubTileY = (int) (aSubTileY - aTile.getTileY() * (1 << lTileLevelDelta));

    // Throw an exception if the requested tile does not fit in the given tile.
    if (lTileLevelDelta <= 0 || lSubTileX < 0 || lSubTileX >= (1 << lTileLevelDelta) || lSubTileY < 0 || lSubTileY >= (1 << lTileLevelDelta)) {
      // A delta of zero or less, or an index outside [0, 2^delta), means the requested tile does
      // not lie inside aTile. Rejecting it here is what lets getSubTileData assume positive deltas
      // and in-range indices.
      throw new IllegalArgumentException("not a sub tile");
    }

    // The data is extracted before the bounds are computed so that getSubTileBounds overrides can
    // derive bounds from the extracted data.
    Object lData = getSubTileData(aTile.getData(), lTileLevelDelta, lSubTileX, lSubTileY);

    // Bounds are computed from the relative indices, not the absolute ones.
    ILcd3DEditableBounds lBounds = getSubTileBounds(aTile, lTileLevelDelta, lSubTileX, lSubTileY, lData);

    // The coverage, reference and format are inherited unchanged from the parent tile.
    ILcdEarthTileSetCoverage lCoverage = aTile.getTileSetCoverage();
    ILcdGeoReference lReference = aTile.getGeoReference();

    TLcdEarthTileFormat lDataFormat = aTile.getDataFormat();

    // The new tile is built with the absolute indices, because tile identity is defined against
    // the grid of the resulting level.
    return createSubTile(lBounds, lData, aResultingLevel, aSubTileX, aSubTileY, lCoverage, lReference, lDataFormat);
  }

  /**
   * Creates a bounds object to be used as the bounds for the sub-tile data. This default
   * implementation returns a copy of the bounds of the given tile. It can be overridden when
   * the actual data can provide its own bounds more accurately.
   *
   * @param aTile       The tile from which the sub-region must be extracted.
   * @param aLevelDelta The level variation between the requested tile level and the given tile
   *                    level.
   * @param aSubTileX   The indent level of the required sub-tile with respect to the longitude
   *                    axis.
   * @param aSubTileY   The indent level of the required sub-tile with respect to the latitude axis.
   * @param aSubTileData The data of the sub-tile as extracted by {@link #getSubTileData(Object, int, int, int)}.
   * @return The bounds in which the sub-tile's data is located.
   */
  protected ILcd3DEditableBounds getSubTileBounds(ALcdEarthTile aTile, int aLevelDelta, int aSubTileX, int aSubTileY, Object aSubTileData) {
    // The bounds are cloned so the sub-tile can edit its own bounds without changing the parent
    // tile's.
    return aTile.getBounds().cloneAs3DEditableBounds();
  }

  /**
   * Creates a tile instance for the given data and meta-data. Override this method in case you want
   * to create another kind of tile object (e.g. to prefetch some data before returning the
   * tile object).
   *
   * @param aBounds     The tile's bounds in the grid coordinate system of the coverage.
   * @param aData       The data for the new tile instance.
   * @param aTileLevel  The level of the new tile instance.
   * @param aTileX      The X-displacement level of the new tile instance with respect to the grid
   *                    coordinate system of the new tiles level.
   * @param aTileY      The Y-displacement level of the new tile instance with respect to the grid
   *                    coordinate system of the new tiles level.
   * @param aCoverage   The tile set coverage to which the tile to be created belongs.
   * @param aReference  The {@code ILcdGeoReference} in which the new tile is located.
   * @param aFormat     The format in which the new tile delivers its data.
   * @return The tile instance to be used as a sub-tile.
   */
  protected ALcdEarthTile createSubTile(ILcd3DEditableBounds aBounds, Object aData, int aTileLevel,
                                                long aTileX, long aTileY,
                                                ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aReference, TLcdEarthTileFormat aFormat) {
    // No per-subclass state is added here; overriding this method is the hook for other tile
    // types.
    return new TLcdEarthTile(aBounds, aData, aTileLevel, aTileX, aTileY, aCoverage, aReference, aFormat);
  }

}
