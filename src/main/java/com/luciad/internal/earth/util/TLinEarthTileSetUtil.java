package com.luciad.internal.earth.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.earth.tileset.datatype.TLcdEarthTexturedTerrainTileVertexArray;
import com.luciad.earth.tileset.util.splitter.ILcdEarthTileSplitter;
import com.luciad.internal.earth.tileset.ILinEarthTile;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataDerivedTile;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.tileset.util.TileFallbackLifeCycle;
import com.luciad.internal.earth.tileset.util.TileLifeCycle;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Utility methods related to tile sets and tiles.
 */
public class TLinEarthTileSetUtil {

  /**
   * Default format for elevation tiles.
   */
  public static final TLcdEarthTileFormat ELEVATION_FORMAT = new TLcdEarthTileFormat(TLcdEarthElevationData.class);

  /**
   * Default format for geometry tiles.
   */
  public static final TLcdEarthTileFormat TERRAIN_GEOMETRY_FORMAT = new TLcdEarthTileFormat(TLcdEarthTerrainTileVertexArray.class);

  /**
   * Default format for image tiles.
   */
  public static final TLcdEarthTileFormat IMAGE_FORMAT = new TLcdEarthTileFormat(BufferedImage.class);

  /**
   * Default format for texture tiles.
   */
  public static final TLcdEarthTileFormat TEXTURE_FORMAT = new TLcdEarthTileFormat(TLcdEarthTextureData.class);

  /**
   * Default format for textured-geometry tiles.
   */
  public static final TLcdEarthTileFormat TEXTURED_TERRAIN_GEOMETRY_FORMAT = new TLcdEarthTileFormat(TLcdEarthTexturedTerrainTileVertexArray.class);

  /**
   * Default format for multivalued data tiles.
   */
  public static final TLcdEarthTileFormat MULTIVALUED_FORMAT = new TLcdEarthTileFormat(TLcdEarthMultivaluedData.class);

  /**
   * Default value for the geometry tile resolution (a power of 2 + 1).
   */
  public static final int DEFAULT_GEOMETRY_TILE_RESOLUTION = 17;

  /**
   * Default value for the texture tile resolution (a power of 2).
   */
  public static final int DEFAULT_TEXTURE_TILE_RESOLUTION = 128;

  private TLinEarthTileSetUtil() {
    // Prevent instances of this class.
  }

  /**
   * Intersects two bounds in 2D space. If <code>aGeoReference</code> is geodetic,
   * the intersection takes longitude wrap-around into account and may consist of several bounds.
   *
   * @param aBounds1            the first bounds in 2 dimensions.
   * @param aBounds2            the second bounds in 2 dimensions.
   * @param aGeoReference       the reference in which the intersection is computed.
   * @return                    the intersection in the <code>aGeoReference</code> space, or <code>null</code> if the intersection is empty.
   */
  public static ILcdBounds[] intersectBounds2D(ILcdBounds aBounds1, ILcdBounds aBounds2, ILcdGeoReference aGeoReference) {

    // Geodetic bounds may wrap in longitude, so the intersection can split into several pieces. A
    // plain 2D intersection would lose the part beyond the date line.
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      TLinGridCellBounds b1 = new TLinGridCellBounds(aBounds1, true);
      TLinGridCellBounds b2 = new TLinGridCellBounds(aBounds2, true);
      return b1.multiIntersect(b2, true);
    }
    // In the non-geodetic case the result has at most one element. When one bounds contains the
    // other, the contained input instance itself is returned without a copy.
    if (aBounds1.interacts2D(aBounds2)) {
      if (aBounds1.contains2D(aBounds2)) {
        return new ILcdBounds[]{aBounds2};
      }
      if (aBounds2.contains2D(aBounds1)) {
        return new ILcdBounds[]{aBounds1};
      }
      TLcdXYBounds intersection = new TLcdXYBounds(aBounds1);
      intersection.setTo2DIntersection(aBounds2);
      return new ILcdBounds[]{intersection};
    } else {
      return null;
    }
  }


  /**
   * Computes the TLinEarthTileRange objects that encompass the actual tile set bounds and the region bounds, and handles wrap around horizontally.
   *
   * @param aBounds     the region bounds in the given geo reference.
   * @param aTileSet    the tile set.
   * @param aLevel      the level at which the conversion takes place.
   * @param aEnsureTwoByTwoRanges ensures every produced range has an even column and row index
   *                              so splitting (assuming 2x2 splitting, used to produce the next pyramid level) the range results in a complete pyramid.
   * @param aGeoReference the reference in which the intersection is computed.
   * @return an array of tile ranges or <code>null</code> if the range is empty.
   */
  public static TLinEarthTileRange[] getTileRangesWithWrapAround(ILcdBounds aBounds, ILcdEarthTileSet aTileSet, int aLevel, boolean aEnsureTwoByTwoRanges, ILcdGeoReference aGeoReference) {
    // Only the level-0 counts are taken from the tile set. Counts at aLevel are derived by
    // doubling per level.
    return getTileRangesWithWrapAround(aBounds, aLevel, aTileSet.getTileColumnCount(0), aTileSet.getTileRowCount(0), aTileSet.getBounds(), aEnsureTwoByTwoRanges, aGeoReference);
  }

  /**
   * Computes the TLinEarthTileRange objects that encompass the actual tile set bounds and the region bounds, and handles wrap around horizontally.
   *
   * @param aBounds     the region bounds in the given geo reference.
   * @param aLevel      the level at which the conversion takes place.
   * @param aColumnsAtLevel0 the amount of tile columns at level 0
   * @param aRowsAtLevel0 the amount of tile rows at level 0
   * @param aTileSetBounds the tile set bounds in the geo reference in which it is defined.
   *                       Note that the tile set GeoReference may differ from the one used by the view.
   * @param aEnsureTwoByTwoRanges ensures every produced range has an even column and row index
   *                              so splitting (assuming 2x2 splitting, used to produce the next pyramid level) the range results in a complete pyramid.
   * @param aGeoReference the reference in which the intersection is computed.
   * @return an array of tile ranges or <code>null</code> if the range is empty.
   */
  public static TLinEarthTileRange[] getTileRangesWithWrapAround(ILcdBounds aBounds, int aLevel, long aColumnsAtLevel0, long aRowsAtLevel0, ILcdBounds aTileSetBounds, boolean aEnsureTwoByTwoRanges, ILcdGeoReference aGeoReference) {
    // Each intersection piece gets its own tile range. A region that wraps across the date line
    // therefore yields two ranges.
    ILcdBounds[] boundses = intersectBounds2D(aBounds, aTileSetBounds, aGeoReference);
    if (boundses == null || boundses.length == 0) {
      return null;
    }
    TLinEarthTileRange[] tileRanges = new TLinEarthTileRange[boundses.length];
    for (int i = 0; i < tileRanges.length; i++) {
      tileRanges[i] = getTileRange(boundses[i], aLevel, aColumnsAtLevel0, aRowsAtLevel0, aTileSetBounds, aEnsureTwoByTwoRanges);
    }
    return tileRanges;
  }

  /**
   * Computes the tile range that encompasses the actual tile set bounds and the region bounds.
   *
   * @param aBounds the region bounds in the geo reference of the view.
   * @param aTileSet the tile set.
   * @param aLevel the level at which the conversion takes place.
   * @param aEnsureTwoByTwoRanges ensures every produced range has an even column and row index
   *                              so splitting (assuming 2x2 splitting, used to produce the next pyramid level) the range results in a complete pyramid.
   * @return a tile range.
   */
  public static TLinEarthTileRange getTileRange(ILcdBounds aBounds, ILcdEarthTileSet aTileSet, int aLevel, boolean aEnsureTwoByTwoRanges) {
    final long cols = aTileSet.getTileColumnCount(0);
    final long rows = aTileSet.getTileRowCount(0);
    ILcdBounds tsBounds = aTileSet.getBounds();
    return getTileRange(aBounds, aLevel, cols, rows, tsBounds, aEnsureTwoByTwoRanges);
  }

  /**
   * Computes the tile range that encompasses the actual tile set bounds and the region bounds.
   *
   * @param aTileRangeBounds the tile range bounds in the geo reference of the view.
   * @param aLevel the level at which the conversion takes place.
   * @param aColumnsAtLevel0 the amount of tile columns at level 0
   * @param aRowsAtLevel0 the amount of tile rows at level 0
   * @param aTileSetBounds the tile set bounds in the geo reference in which it is defined.
   *                       Note that the tile set GeoReference may differ from the one used by the view.
   * @param aEnsureTwoByTwoRanges ensures every produced range has an even column and row index
   *                              so splitting (assuming 2x2 splitting, used to produce the next pyramid level) the range results in a complete pyramid.
   * @return a tile range.
   */
  public static TLinEarthTileRange getTileRange(ILcdBounds aTileRangeBounds, final int aLevel, long aColumnsAtLevel0, long aRowsAtLevel0, ILcdBounds aTileSetBounds, boolean aEnsureTwoByTwoRanges) {
    final long columnsAtLevel = getCountAtLevel(aLevel, aColumnsAtLevel0);
    final long rowsAtLevel = getCountAtLevel(aLevel, aRowsAtLevel0);

    double tileW = aTileSetBounds.getWidth() / columnsAtLevel;
    double tileH = aTileSetBounds.getHeight() / rowsAtLevel;

    double boundsTileX0 = (aTileRangeBounds.getLocation().getX() - aTileSetBounds.getLocation().getX()) / tileW;
    double boundsTileY0 = (aTileRangeBounds.getLocation().getY() - aTileSetBounds.getLocation().getY()) / tileH;

    double boundsTileX1 = (aTileRangeBounds.getLocation().getX() + aTileRangeBounds.getWidth() - aTileSetBounds.getLocation().getX()) / tileW;
    double boundsTileY1 = (aTileRangeBounds.getLocation().getY() + aTileRangeBounds.getHeight() - aTileSetBounds.getLocation().getY()) / tileH;

    // Degenerate tile set bounds: use a single tile along that axis
    if (aTileSetBounds.getWidth() == 0) {
      boundsTileX0 = 0;
      boundsTileX1 = 1;
    }
    if (aTileSetBounds.getHeight() == 0) {
      boundsTileY0 = 0;
      boundsTileY1 = 1;
    }

    long tx0 = (long) Math.floor(boundsTileX0);
    long tx1 = (long) Math.ceil(boundsTileX1);

    long ty0 = (long) Math.floor(boundsTileY0);
    long ty1 = (long) Math.ceil(boundsTileY1);

    // A region edge that falls exactly on a tile boundary widens the range by one tile on that
    // side, so tiles that only touch the region are included. With tileW = 10 and a region
    // spanning x 20..40, boundsTileX0 = 2 and boundsTileX1 = 4, so the range becomes columns 1..5
    // instead of 2..4.
    if (tx0 == boundsTileX0) {
      tx0 -= 1;
    }
    // This is the same one-tile widening for the upper x edge. A fractional boundsTileX1 is
    // already covered by the ceil above.
    if (tx1 == boundsTileX1) {
      tx1 += 1;
    }
    if (ty0 == boundsTileY0) {
      ty0 -= 1;
    }
    if (ty1 == boundsTileY1) {
      ty1 += 1;
    }

    // ensure tile range bounds are in a valid range [0..maxtx]x[0..maxty] or empty
    // taking edge cases into account
    tx0 = Math.max(0, Math.min(columnsAtLevel, tx0));
    tx1 = Math.max(0, Math.min(columnsAtLevel, tx1));
    ty0 = Math.max(0, Math.min(rowsAtLevel, ty0));
    ty1 = Math.max(0, Math.min(rowsAtLevel, ty1));

    // Rounding starts down and ends up to even indices keeps whole 2x2 sibling groups together, so
    // every tile in the range has its siblings present. For example, tx0 = 3 becomes 2 and tx1 = 5
    // becomes 6. The end index is never pushed past the column or row count at this level.
    if(aEnsureTwoByTwoRanges){
      if(tx0 % 2 == 1) tx0 -= 1;
      if(tx1 % 2 == 1) tx1 = Math.min(columnsAtLevel, tx1 + 1);
      if(ty0 % 2 == 1) ty0 -= 1;
      if(ty1 % 2 == 1) ty1 = Math.min(rowsAtLevel, ty1 + 1);
    }

    return new TLinEarthTileRange(aLevel, tx0, ty0, tx1, ty1);
  }

  private static long getCountAtLevel(final int aLevel, long aColumnsAtLevel0) {
    // Each level doubles the count along an axis. For example, 2 columns at level 0 become 2 << 3
    // = 16 columns at level 3.
    return aColumnsAtLevel0 << aLevel;
  }

  /**
   * Returns the tile bounds in the geo reference of the tile set.
   *
   * @param aTileSet            the tile set.
   * @param aLevel              the tile level.
   * @param aTileX              the tile index along the x dimension.
   * @param aTileY              the tile index along the y dimension.
   * @param aTileSetReference   the reference in which the tile set is defined.
   * @return the tile bounds in the reference.
   */
  public static TLinGridCellBounds getTileBounds(ILcdEarthTileSet aTileSet, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileSetReference) {
    ILcdBounds tileSetBounds = aTileSet.getBounds();

    long columnsAtLevel = getCountAtLevel(aLevel, aTileSet.getTileColumnCount(0));
    long rowsAtLevel = getCountAtLevel(aLevel, aTileSet.getTileRowCount(0));


    // The far edges use index + 1 through the same helper, so adjacent tiles share bit-identical
    // boundaries.
    double tx0 = getColumnBoundaryX(aTileX, tileSetBounds, columnsAtLevel);
    double ty0 = getRowBoundaryY(aTileY, tileSetBounds, rowsAtLevel);

    double tx1 = getColumnBoundaryX(aTileX + 1, tileSetBounds, columnsAtLevel);
    double ty1 = getRowBoundaryY(aTileY + 1, tileSetBounds, rowsAtLevel);

    boolean geodetic = TLinReferenceUtil.isGeodeticReference(aTileSetReference);
    if (geodetic) {
      // Both longitudes are normalized separately, so a tile crossing the date line can end up
      // with tx1 < tx0. The geodetic flag passed below lets the grid cell bounds interpret that as
      // wrap-around.
      tx0 = TLcdLonLatCoord.normalizeLon(tx0);
      tx1 = TLcdLonLatCoord.normalizeLon(tx1);
    }

    return new TLinGridCellBounds(tx0, ty0, tx1, ty1, geodetic);
  }

  /**
   * Index 0 and the last index return the exact tile set edges instead of a computed value, so
   * floating point rounding cannot move the outer tile boundaries. Inner boundaries multiply
   * before dividing. For example, with location 0, width 360 and 8 columns, index 3 gives 3 * 360
   * / 8 = 135.
   */
  private static double getColumnBoundaryX(long tx, ILcdBounds tileSetBounds, long columnsAtLevel) {
    // avoid edge cases
    if (tx == 0) {
      return tileSetBounds.getLocation().getX();
    } else if (tx == columnsAtLevel) {
      return tileSetBounds.getLocation().getX() + tileSetBounds.getWidth();
    } else {
      return tileSetBounds.getLocation().getX() + tx * tileSetBounds.getWidth() / columnsAtLevel;
    }
  }

  private static double getRowBoundaryY(long ty, ILcdBounds tileSetBounds, long rowsAtLevel) {
    // avoid edge cases
    if (ty == 0) {
      return tileSetBounds.getLocation().getY();
    } else if (ty == rowsAtLevel) {
      return tileSetBounds.getLocation().getY() + tileSetBounds.getHeight();
    } else {
      return tileSetBounds.getLocation().getY() + ty * tileSetBounds.getHeight() / rowsAtLevel;
    }
  }

  /**
   * Stores the bounds of the given tile in <code>aBoundsSFCT</code>.
   *
   * @param aTileSet  the tile set.
   * @param aLevel    the tile level.
   * @param aTileX    the tile index along the x dimension.
   * @param aTileY    the tile index along the y dimension.
   * @param aBoundsSFCT the editable bounds that receive the result.
   */
  public static void getTileBoundsSFCT(ILcdEarthTileSet aTileSet, int aLevel, final long aTileX, final long aTileY, final ILcd2DEditableBounds aBoundsSFCT) {
    // The callee takes rows before columns, which is the reverse of this method's own parameter
    // order.
    getTileBoundsSFCT(aTileSet.getBounds(), aTileSet.getTileRowCount(0), aTileSet.getTileColumnCount(0), aLevel, aTileX, aTileY, aBoundsSFCT);
  }

  /**
   * Stores the bounds of the given tile in <code>aBoundsSFCT</code>.
   *
   * @param aTileSetBounds    the tile set bounds.
   * @param aRowsAtLevel0     the amount of tile rows at level 0
   * @param aColumnsAtLevel0  the amount of tile columns at level 0
   * @param aLevel            the tile level.
   * @param aTileX            the tile index along the x dimension.
   * @param aTileY            the tile index along the y dimension.
   * @param aBoundsSFCT       the editable bounds that receive the result.
   */
  public static void getTileBoundsSFCT(ILcdBounds aTileSetBounds, long aRowsAtLevel0, long aColumnsAtLevel0, int aLevel, final long aTileX, final long aTileY, ILcd2DEditableBounds aBoundsSFCT) {
    long columnsAtLevel = getCountAtLevel(aLevel, aColumnsAtLevel0);
    long rowsAtLevel = getCountAtLevel(aLevel, aRowsAtLevel0);

    double tx0 = getColumnBoundaryX(aTileX, aTileSetBounds, columnsAtLevel);
    double ty0 = getRowBoundaryY(aTileY, aTileSetBounds, rowsAtLevel);

    // The width and height are the regular tile size. Only the location uses the exact-edge
    // boundary helper.
    double tile_model_w = aTileSetBounds.getWidth() / columnsAtLevel;
    double tile_model_h = aTileSetBounds.getHeight() / rowsAtLevel;

    aBoundsSFCT.move2D(tx0, ty0);
    aBoundsSFCT.setWidth(tile_model_w);
    aBoundsSFCT.setHeight(tile_model_h);
  }
  
  /**
   * Returns the number of tile pixels per unit of model area at the given level.
   * @param aTileSet  The tileset for which to compute the density.
   * @param aLevel  The level for which to calculate the density.
   * @param aTileWidth  The width of a single tile.
   * @param aTileHeight  The height of a single tile.
   * @return Number of tile pixels per unit of model area
   */
  public static double getPixelDensity(ILcdEarthTileSet aTileSet, int aLevel, int aTileWidth, int aTileHeight) {
    // Unlike the tile range methods, this uses the row and column counts at aLevel directly.
    return getPixelDensity(aTileSet.getBounds(), aTileSet.getTileRowCount(aLevel), aTileSet.getTileColumnCount(aLevel), aTileWidth, aTileHeight);  
  }
  
  /**
   * Returns the number of tile pixels per unit of model area.
   * @param aBounds TileSet bounds
   * @param aRowCount TileSet row count for a specific level
   * @param aColumnCount TileSet column count for a specific level
   * @param aTileWidth The width of a single tile.
   * @param aTileHeight The height of a single tile.
   * @return Number of tile pixels per unit of model area
   */
  public static double getPixelDensity(ILcdBounds aBounds, long aRowCount, long aColumnCount, int aTileWidth, int aTileHeight) {
    // Pixels per tile are multiplied by tiles per unit area. For example, 256x256 pixel tiles with
    // 4 columns over width 360 and 2 rows over height 180 give 65536 * (4/360) * (2/180).
    double numTilePixels = ((double) aTileWidth) * (double) aTileHeight;
    double tileDensity = ((double) aColumnCount / aBounds.getWidth()) * ((double) aRowCount / aBounds.getHeight());
    return (numTilePixels * tileDensity);
  }
  
  /**
   * Finds the coverage that matches the given criteria.
   */
  public static ILcdEarthTileSetCoverage findCoverage(ILcdEarthTileSet aTileset, TLcdEarthTileFormat aFormat, ILcdGeoReference aGeoReference, ILcdEarthTileSetCoverage.CoverageType aCoverageType) {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0; i < aTileset.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aTileset.getTileSetCoverage(i);
      // A null criterion matches anything. The first coverage in index order that matches wins.
      if ((aFormat == null || aTileset.isFormatSupported(coverage, aFormat)) && (aGeoReference == null || aTileset.isGeoReferenceSupported(coverage, aGeoReference)) && (aCoverageType == null || aCoverageType == coverage.getCoverageType())) {
        return coverage;
      }
    }
    return null;
  }

  /**
   * Finds a raster coverage that matches the given criteria.
   */
  public static ILcdEarthRasterTileSetCoverage findRasterCoverage(ILcdEarthTileSet aTileset, TLcdEarthTileFormat aFormat, ILcdGeoReference aGeoReference, ILcdEarthTileSetCoverage.CoverageType aCoverageType) {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0; i < aTileset.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aTileset.getTileSetCoverage(i);
      if (coverageMatches(aTileset, aFormat, aGeoReference, aCoverageType, coverage)) {
        return (ILcdEarthRasterTileSetCoverage) coverage;
      }
    }
    return null;
  }

  /**
   * Checks if a coverage is a raster coverage that meets the given criteria.
   */
  public static boolean coverageMatches(ILcdEarthTileSet aTileset, TLcdEarthTileFormat aFormat, ILcdGeoReference aGeoReference, ILcdEarthTileSetCoverage.CoverageType aCoverageType, ILcdEarthTileSetCoverage coverage) {
    // The raster type check comes last, so the cast in findRasterCoverage only happens on a raster
    // coverage.
    return (aFormat == null || aTileset.isFormatSupported(coverage, aFormat)) && (aGeoReference == null || aTileset.isGeoReferenceSupported(coverage, aGeoReference)) && (aCoverageType == null || aCoverageType == coverage.getCoverageType()) && coverage instanceof ILcdEarthRasterTileSetCoverage;
  }

  /**
   * Reports an error for a tile operation to the callback as an unavailable tile.
   *
   * @param aCoverage the tile set coverage of the operation.
   * @param aLevel the level of the tile.
   * @param aTileX the x-index of the tile.
   * @param aTileY the y-index of the tile.
   * @param aGeoReference the geo reference of the representation of the tile.
   * @param aFormat the format of the requested tile.
   * @param aCallback the callback of the tile operation.
   * @param aContext the context of the operation.
   * @param aException the exception thrown during the operation.
   */
  public static void reportTileOperationException(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat,
                                                  ILcdEarthTileSetCallback aCallback, Object aContext, Exception aException) {
    // When aException is null, no message is passed either.
    aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext,
                               aException == null ? null : "Exception: " + aException.getMessage(), aException);
  }

  /**
   * Reports a fallback tile at a certain level.
   */
  public static void produceFallbackTile(ILcdEarthTileSplitter aTileSplitter, ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {

    TLinSimpleTileSetCallback parentCallback = new TLinSimpleTileSetCallback();
    // The parent result is collected into a local callback first. Only after that is exactly one
    // outcome reported to aCallback.
    produceParentTile(aTileSet, aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, parentCallback, aContext);

    // The order of outcomes is: tile available, then a recorded exception, then a plain "not
    // available" with no message or exception.
    boolean isTileAvailable = parentCallback.isTileAvailable();
    if (isTileAvailable) {
      ALcdEarthTile parentTile = parentCallback.getTile();
      ALcdEarthTile subTile;
      try {
        subTile = createSubTile(aTileSplitter, aLevel, aTileX, aTileY, parentTile);
        aCallback.tileAvailable(subTile, aContext);
      } catch (IOException e) {
        reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e);
      }
    } else if (parentCallback.getException() != null) {
      reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, parentCallback.getException());
    } else {
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
    }
  }

  /**
   * Produce a tile for the parent of a certain tile.
   */
  public static void produceParentTile(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Calling initialize starts the parent lookup, and its outcome is delivered to aCallback.
    TileLifeCycle lifeCycle = new TileFallbackLifeCycle(aLevel, aTileX, aTileY, aTileSet, aCoverage, aGeoReference, aFormat, aMode, aCallback, aContext);
    lifeCycle.initialize();
  }

  /**
   * Replaces the parent tile in a fallback tile with a newer version and
   * reports the resulting sub tile to the callback.
   */
  public static void updateFallbackTile(ILcdEarthTileSplitter aTileSplitter,
                                        final ILcdEarthTileSet aTileSet,
                                        final ALcdEarthTile aTile,
                                        TLcdEarthTileOperationMode aMode,
                                        ILcdEarthTileSetCallback aCallback,
                                        Object aContext) {
    final ALcdEarthTile originalTile;
    // Only derived tiles carry the parent they were split from. Any other tile has no parent to
    // update and falls through to "not available".
    if(aTile instanceof TLinEarthMinNoDataDerivedTile){
      originalTile = ((TLinEarthMinNoDataDerivedTile)aTile).getOriginalTile();
    } else {
      originalTile = null;
    }

    final int level = aTile.getLevel();
    final long tileX = aTile.getTileX();
    final long tileY = aTile.getTileY();
    final ILcdEarthTileSetCoverage coverage = aTile.getTileSetCoverage();
    final ILcdGeoReference geoReference = aTile.getGeoReference();
    final TLcdEarthTileFormat format = aTile.getDataFormat();

    TLinSimpleTileSetCallback parentCallback = new TLinSimpleTileSetCallback();
    // When originalTile is null, parentCallback receives nothing. isTileAvailable is then false,
    // and the branches below report the tile as not available.
    if (originalTile != null) {
      updateParentTile(aTileSet, aTile, originalTile, aMode, parentCallback, aContext);
    }

    if (parentCallback.isTileAvailable()) {
      ALcdEarthTile parentTile = parentCallback.getTile();
      ALcdEarthTile subTile;
      try {
        subTile = createSubTile(aTileSplitter, level, tileX, tileY, parentTile);
        aCallback.tileAvailable(subTile, aContext);
      } catch (IOException e) {
        reportTileOperationException(coverage, level, tileX, tileY, geoReference, format, aCallback, aContext, e);
      }
    } else if (parentCallback.getException() != null) {
      reportTileOperationException(coverage, level, tileX, tileY, geoReference, format, aCallback, aContext, parentCallback.getException());
    } else {
      aCallback.tileNotAvailable(level, tileX, tileY, coverage, geoReference, format, aContext, null, null);
    }
  }

  /**
   * Updates the parent tile of the given tile, starting from its old parent tile.
   */
  public static void updateParentTile(ILcdEarthTileSet aTileSet, final ALcdEarthTile aTile, final ALcdEarthTile aOldParentTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    TileLifeCycle lifeCycle = new FallbackEarthTile(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTileSet, aTile.getTileSetCoverage(), aTile.getGeoReference(), aTile.getDataFormat(), aMode, aCallback, aContext, aOldParentTile);
    lifeCycle.initialize();
  }

  private static ALcdEarthTile createSubTile(ILcdEarthTileSplitter aTileSplitter, int aLevel, long aTileX, long aTileY, ALcdEarthTile aParentTile) throws IOException {
    // The splitter cuts the requested level and index out of the parent tile's data.
    ALcdEarthTile subTile = aTileSplitter.getSubTile(aParentTile, aLevel, aTileX, aTileY);
    TLinEarthMinNoDataDerivedTile derivedTile = new TLinEarthMinNoDataDerivedTile(subTile.getBounds(), subTile.getData(), subTile.getLevel(), subTile.getTileX(), subTile.getTileY(), subTile.getTileSetCoverage(), subTile.getGeoReference(), subTile.getDataFormat(), subTile.getCreationDate());
    derivedTile.setOriginalTile(aParentTile);
    return derivedTile;
  }

  /**
   * Given a raster tile, a level difference and two integer numbers identifying a sub-tile in the
   * 2^aLevelDelta by 2^aLevelDelta grid covering the raster tile, returns the bounds of that sub-tile.
   *
   * @param aInput tile for which we need sub-tile bounds
   * @param aLevelDelta difference between the input tile level and sub-tile level
   * @param aX x index of the sub-tile within the grid
   * @param aY y index of the sub-tile within the grid
   * @return bounds describing the sub-tile
   */
  public static ILcd3DEditableBounds getSubTileBoundsForRasterTile(final ALcdEarthTile aInput, int aLevelDelta, int aX, int aY) {
    ILcd3DEditableBounds bounds = aInput.getBounds().cloneAs3DEditableBounds();
    // The tile is divided into a 2^aLevelDelta grid per axis. With aLevelDelta = 2, the grid is
    // 4x4, and sub-tile (1, 3) starts one quarter of the width and three quarters of the height
    // from the tile's origin.
    double subTileWidth = bounds.getWidth() / (1 << aLevelDelta);
    double subTileHeight = bounds.getHeight() / (1 << aLevelDelta);
    bounds.setWidth(subTileWidth);
    bounds.setHeight(subTileHeight);
    bounds.translate2D(subTileWidth * aX, subTileHeight * aY);
    return bounds;
  }

  /**
   * Checks if the tile set is wrapping around horizontally.
   *
   * @param aGeoReference             the geo reference.
   * @param aBounds                   the tile set or tile bounds.
   * @return true if <code>aGeoReference</code> is geodetic
   *         and <code>aBounds</code> is wrapping around horizontally.
   */
  public static boolean isWrapAroundHorizontally(ILcdGeoReference aGeoReference, ILcdBounds aBounds) {
    if(TLinReferenceUtil.isGeodeticReference(aGeoReference)){
      // The x location is normalized to [-180, 180] before testing the right edge. For example, x
      // = 170 with w = 20 gives 190 > 180, which counts as wrapping. Zero-width bounds never count
      // as wrapping.
      double x = TLcdLonLatCoord.normalizeLon(aBounds.getLocation().getX());
      double w = aBounds.getWidth();
      return (x + w > 180) && w > 0;
    }else{
      return false;
    }
  }

  /**
   * Returns whether the given bounds are closed horizontally, meaning that the reference is
   * geodetic and the bounds span 360 degrees longitude.
   * @param aModelReference The model reference in which the bounds are interpreted.
   * @param aBounds The bounds to check
   * @return Whether the bounds are closed.
   */
  public static boolean isClosedHorizontally(ILcdModelReference aModelReference, ILcdBounds aBounds) {
    if (aModelReference instanceof ILcdGeoReference) {
      return isClosedHorizontallyG((ILcdGeoReference) aModelReference, aBounds);
    }
    return false;
  }

  public static boolean isClosedHorizontallyG(ILcdGeoReference aGeoReference, ILcdBounds aBounds) {
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      // This requires exactly 360 degrees. A width that is only approximately 360 does not count
      // as closed.
      return aBounds.getWidth() == 360;
    }
    return false;
  }

  /**
   * Returns <code>true</code> if <code>aFormat</code> and <code>aSubFormat</code>
   * are matching.
   */
  public static boolean matchingFormats(TLcdEarthTileFormat aFormat, TLcdEarthTileFormat aSubFormat) {
    // Because && binds tighter than ||, equal formats match outright. Otherwise the names must
    // match, both classes must be non-null, and the sub format's class must be assignable to
    // aFormat's class.
    return aFormat.equals(aSubFormat) ||
           matchesIgnoreCase(aFormat.getFormatName(), aSubFormat.getFormatName()) &&
           (aFormat.getFormatClass() != null) &&
           (aSubFormat.getFormatClass() != null) &&
           aFormat.getFormatClass().isAssignableFrom(aSubFormat.getFormatClass());
  }

  /**
   * Returns <code>true</code> if <code>aFormat1</code> and <code>aFormat2</code> match.
   * The formats match if their names match and their format classes match. Which
   * class of the two format classes needs to be a subclass of the
   * other depend on <code>aAllowSubFormats1</code> and <code>aAllowSubFormats2</code>.
   * <p/>
   * <p><code>aAllowSubFormats1</code> and <code>aAllowSubFormats2</code> indicate if
   * the class of <code>aFormat1</code> or <code>aFormat2</code> respectively can
   * be a subclass of the other for the formats to match. If <code>aAllowSubFormats1</code>
   * and/or <code>aAllowSubFormats2</code> are <code>true</code>, the formats match if either
   * of the following is true:</p>
   * <ul>
   *   <li><code>aFormat1</code> and <code>aFormat2</code> are equal</li>
   *   <li><code>aAllowSubFormats1</code> is <code>true</code>, and the names match and
   *               <code>aFormat1.getFormatClass().isAssignableFrom(aFormat2.getFormatClass())</code> is <code>true</code>; or</li>
   *   <li><code>aAllowSubFormats2</code> is <code>true</code>, and the names match and
   *               <code>aFormat2.getFormatClass().isAssignableFrom(aFormat1.getFormatClass())</code> is <code>true</code>.</li>
   * </ul>
   *
   * @param aAllowSubFormats1 Whether sub formats of <code>aFormat1</code> are allowed when matching.
   * @param aAllowSubFormats2 Whether sub formats of <code>aFormat2</code> are allowed when matching.
   */
  public static boolean matchingFormats(TLcdEarthTileFormat aFormat1, boolean aAllowSubFormats1, TLcdEarthTileFormat aFormat2, boolean aAllowSubFormats2) {
    if (aFormat1.equals(aFormat2)) {
      return true;
    }

    // With no sub formats allowed, only equal formats match.
    if (!aAllowSubFormats1 && !aAllowSubFormats2) {
      return false;
    }

    if (!matchesIgnoreCase(aFormat1.getFormatName(), aFormat2.getFormatName())) {
      return false;
    }

    // Each direction of the subclass test applies only when its flag allows it.
    if (aAllowSubFormats1 && aFormat1.getFormatClass().isAssignableFrom(aFormat2.getFormatClass())) {
      return true;
    } else if (aAllowSubFormats2 && aFormat2.getFormatClass().isAssignableFrom(aFormat1.getFormatClass())) {
      return true;
    } else {
      return false;
    }
  }

  private static boolean matchesIgnoreCase(String aString1, String aString2) {
    // Two null names match each other, but a null name never matches a non-null one.
    return aString1 == null ? aString2 == null : aString1.equalsIgnoreCase(aString2);
  }

  /**
   * Returns a 3D editable bounds suited for the given reference.
   *
   * @param aReference the reference in which the bounds are defined.
   * @return an editable 3D bounds.
   */
  public static ILcd3DEditableBounds create3DBounds(ILcdGeoReference aReference) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  public static ILcd3DEditableBounds create3DBounds(boolean aGeodetic) {
    return aGeodetic ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  /**
   * Returns a 3D editable bounds suited for the given reference.
   *
   * @param aReference the reference in which the bounds are defined.
   * @param aBoundsXYZ the bounds to copy.
   * @return an editable 3D bounds.
   */
  public static ILcd3DEditableBounds create3DBounds(ILcdGeoReference aReference, ILcdBounds aBoundsXYZ) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? new TLcdLonLatHeightBounds(aBoundsXYZ) : new TLcdXYZBounds(aBoundsXYZ);
  }
  
  public static ILcd3DEditableBounds create3DBounds(boolean aGeodetic, ILcdBounds aBoundsXYZ) {
    return aGeodetic ? new TLcdLonLatHeightBounds(aBoundsXYZ) : new TLcdXYZBounds(aBoundsXYZ);
  }

  /**
   * Returns a 2D editable bounds suited for the given reference.
   *
   * @param aReference the reference in which the bounds are defined.
   * @return an editable 2D bounds.
   */
  public static ILcd2DEditableBounds create2DBounds(ILcdGeoReference aReference) {
    if (TLinReferenceUtil.isGeodeticReference(aReference)) {
      return new TLcdLonLatBounds();
    } else {
      return new TLcdXYBounds();
    }
  }

  /**
   * Returns a 2D editable bounds suited for the given reference.
   *
   * @param aReference the reference in which the bounds are defined.
   * @param aBoundsXY the bounds to copy.
   * @return an editable 2D bounds.
   */
  public static ILcd2DEditableBounds create2DBounds(ILcdGeoReference aReference, ILcdBounds aBoundsXY) {
    if (TLinReferenceUtil.isGeodeticReference(aReference)) {
      return new TLcdLonLatBounds(aBoundsXY);
    } else {
      return new TLcdXYBounds(aBoundsXY);
    }
  }

  public static ILcd2DEditableBounds create2DBounds(boolean aGeodetic, ILcdBounds aBoundsXY) {
    return aGeodetic ? new TLcdLonLatBounds(aBoundsXY) : new TLcdXYBounds(aBoundsXY);
  }

  /**
   * Returns a 3D editable point suited for the given reference.
   *
   * @param aReference the reference in which the point is defined.
   * @return an editable 3D point.
   */
  public static ILcd3DEditablePoint create3DPoint(ILcdGeoReference aReference) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint();
  }

  public static ILcd3DEditablePoint create3DPoint(boolean aGeodetic) {
    return aGeodetic ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint();
  }

  /**
   * Returns a 3D editable point suited for the given reference.
   *
   * @param aReference the reference in which the point is defined.
   * @param aPointXYZ  the point to copy.
   * @return an editable 3D point.
   */
  public static ILcd3DEditablePoint create3DPoint(ILcdGeoReference aReference, ILcdPoint aPointXYZ) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? new TLcdLonLatHeightPoint(aPointXYZ) : new TLcdXYZPoint(aPointXYZ);
  }

  public static ILcd3DEditablePoint create3DPoint(ILcdGeoReference aReference, double aX, double aY, double aZ) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? new TLcdLonLatHeightPoint(aX, aY, aZ) : new TLcdXYZPoint(aX, aY, aZ);
  }

  public static ILcd3DEditablePoint create3DPoint(boolean aGeodetic, double aX, double aY, double aZ) {
    return aGeodetic ? new TLcdLonLatHeightPoint(aX, aY, aZ) : new TLcdXYZPoint(aX, aY, aZ);
  }

  /**
   * Returns a 2D editable point suited for the given reference.
   *
   * @param aReference the reference in which the point is defined.
   * @return an editable 2D point.
   */
  public static ILcd2DEditablePoint create2DPoint(ILcdModelReference aReference) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? (ILcd2DEditablePoint) new TLcdLonLatPoint() : new TLcdXYPoint();
  }

  /**
   * Returns a 2D editable point suited for the given reference.
   *
   * @param aReference the reference in which the point is defined.
   * @return an editable 2D point.
   */
  public static ILcd2DEditablePoint create2DPoint(ILcdModelReference aReference, double aX, double aY) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? (ILcd2DEditablePoint) new TLcdLonLatPoint(aX, aY) : new TLcdXYPoint(aX, aY);
  }

  /**
   * Returns a 2D editable point suited for the given reference.
   *
   * @param aReference the reference in which the point is defined.
   * @return an editable 2D point.
   */
  public static ILcd2DEditablePoint create2DPoint(ILcdModelReference aReference, ILcdPoint aPoint) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? (ILcd2DEditablePoint) new TLcdLonLatPoint(aPoint) : new TLcdXYPoint(aPoint);
  }

  /**
   * Returns a 2D editable point suited for the given reference.
   *
   * @param aReference the reference in which the point is defined.
   * @return an editable 2D point.
   */
  public static ILcd2DEditablePoint create2DPointG(ILcdGeoReference aReference) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? (ILcd2DEditablePoint) new TLcdLonLatPoint() : new TLcdXYPoint();
  }

  /**
   * Returns a 2D editable point suited for the given reference.
   *
   * @param aReference the reference in which the point is defined.
   * @return an editable 2D point.
   */
  public static ILcd2DEditablePoint create2DPointG(ILcdGeoReference aReference, double aX, double aY) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? (ILcd2DEditablePoint) new TLcdLonLatPoint(aX, aY) : new TLcdXYPoint(aX, aY);
  }

  public static ILcd2DEditablePoint create2DPoint(boolean aGeodetic, double aX, double aY) {
    return aGeodetic ? (ILcd2DEditablePoint) new TLcdLonLatPoint(aX, aY) : new TLcdXYPoint(aX, aY);
  }

  /**
   * Returns a 2D editable point suited for the given reference.
   *
   * @param aReference the reference in which the point is defined.
   * @return an editable 2D point.
   */
  public static ILcd2DEditablePoint create2DPointG(ILcdGeoReference aReference, ILcdPoint aPoint) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? (ILcd2DEditablePoint) new TLcdLonLatPoint(aPoint) : new TLcdXYPoint(aPoint);
  }

  /**
   * Method that checks if a bounds is compatible to a model reference.
   */
  public static boolean areCompatibleBounds(ILcdBounds aBounds, ILcdModelReference aGeoReference) {
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      return areGeodeticBounds(aBounds);
    } else {
      return true;
    }
  }

  /**
   * Method that checks if a bounds is compatible to a geo reference.
   */
  public static boolean areCompatibleBounds(ILcdBounds aBounds, ILcdGeoReference aGeoReference) {
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      return areGeodeticBounds(aBounds);
    } else {
      return true;
    }
  }

  /**
   * Checks whether the given bounds can be interpreted as geodetic bounds.
   */
  public static boolean areGeodeticBounds(ILcdBounds aBounds) {
    if (aBounds == null) {
      return false;
    }
    // Lon-lat bounds types are accepted on their type alone, without looking at their values.
    if (aBounds instanceof TLcdLonLatBounds || aBounds instanceof TLcdLonLatHeightBounds) {
      return true;
    }
    // Not a lon-lat bounds: accept it if its location shifted by -360 degrees
    // longitude is still contained in it.
    ILcdPoint location = aBounds.getLocation();
    ILcd2DEditablePoint translatedLocation = location.cloneAs2DEditablePoint();
    translatedLocation.translate2D(-360, 0);
    return aBounds.contains2D(translatedLocation);
  }

  /**
   * Returns a bounds compatible with the geo reference. If the given bounds are not compatible they will
   * be cloned to a compatible bounds.
   */
  public static ILcdBounds getCompatible2DBounds(ILcdBounds aBounds, ILcdGeoReference aGeoReference) {
    // Compatible bounds are returned as the same instance. Only incompatible bounds are copied
    // into a reference-appropriate type.
    if (areCompatibleBounds(aBounds, aGeoReference)) {
      return aBounds;
    }
    return create2DBounds(aGeoReference, aBounds);
  }

  /**
   * Returns a bounds compatible with the model reference. If the given bounds are not compatible they will
   * be cloned to a compatible bounds.
   */
  public static ILcdBounds getCompatible3DBounds(ILcdBounds aBounds, ILcdModelReference aGeoReference) {
    if (areCompatibleBounds(aBounds, aGeoReference)) {
      return aBounds;
    }
    return create3DBounds(TLinReferenceUtil.isGeodeticReference(aGeoReference),  aBounds);
  }

  /**
   * Checks if two ILcdBounds are equals in 2D.
   *
   * @param aBounds1 The first bounds.
   * @param aBounds2 The second bounds.
   */
  public static boolean equals2D(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    return equals2D(aBounds1, aBounds2, 0.0);
  }

  /**
   * Checks if two points are equal in 2D.
   * @param aPoint1 One point to check
   * @param aPoint2 The other point to check
   * @param aTolerance the tolerance
   * @return Whether the two points are equal within the tolerance
   */
  public static boolean equals2D(ILcdPoint aPoint1, ILcdPoint aPoint2, double aTolerance) {
    return Math.abs(aPoint1.getX() - aPoint2.getX()) <= aTolerance && Math.abs(aPoint1.getY() - aPoint2.getY()) <= aTolerance;
  }

  /**
   * Checks if two points are equal in 3D.
   * @param aPoint1 One point to check
   * @param aPoint2 the other point to check.
   * @param aTolerance The tolerance to use.
   * @return Whether the points are equal within the tolerance
   */
  public static boolean equals3D(ILcdPoint aPoint1, ILcdPoint aPoint2, double aTolerance) {
    return Math.abs(aPoint1.getX() - aPoint2.getX()) <= aTolerance && Math.abs(aPoint1.getY() - aPoint2.getY()) <= aTolerance &&
           Math.abs(aPoint1.getZ() - aPoint2.getZ()) <= aTolerance;
  }

  /**
   * Checks if two ILcdBounds are equals in 2D within a certain precision.
   *
   * @param aBounds1 The first bounds.
   * @param aBounds2 The second bounds.
   * @param aTolerance     The tolerance for the comparison.
   */
  public static boolean equals2D(ILcdBounds aBounds1, ILcdBounds aBounds2, double aTolerance) {
    // Two null bounds are equal, but a null bounds never equals a non-null one.
    if (aBounds1 != null && aBounds2 != null) {
      return Math.abs(aBounds1.getLocation().getX() - aBounds2.getLocation().getX()) <= aTolerance &&
             Math.abs(aBounds1.getLocation().getY() - aBounds2.getLocation().getY()) <= aTolerance &&
             Math.abs(aBounds1.getWidth() - aBounds2.getWidth()) <= aTolerance &&
             Math.abs(aBounds1.getHeight() - aBounds2.getHeight()) <= aTolerance;
    } else {
      return (aBounds1 == aBounds2);
    }
  }

  /**
   * Returns the bounds of a tile set in the given geo reference, transforming them
   * when necessary. If the transformation fails, empty bounds at the origin are returned.
   *
   * @param aTileSet            the tile set.
   * @param aTileSetReference   the reference in which the tile set is defined.
   * @param aBoundsReference    the reference of the view.
   * @return the bounds of the tile set in the given reference.
   */
  public static ILcdBounds getTileSetBounds(ILcdEarthTileSet aTileSet, ILcdGeoReference aTileSetReference, ILcdGeoReference aBoundsReference) {
    ILcdBounds lBounds;

    // When no transformation is needed, the tile set's own bounds instance is returned.
    if (TLinReferenceUtil.equalForTransformation(aBoundsReference, aTileSetReference)) {
      lBounds = aTileSet.getBounds();
    } else {
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(aTileSetReference, aBoundsReference);
      ILcd3DEditableBounds lEditableBounds = create3DBounds(aBoundsReference);
      try {
        g2g.sourceBounds2destinationSFCT(aTileSet.getBounds(), lEditableBounds);
      } catch (TLcdNoBoundsException e) {
          // A failed transformation yields empty bounds at the origin instead of an exception.
          lEditableBounds.move3D(0.0, 0.0, 0.0);
          lEditableBounds.setWidth(0.0);
          lEditableBounds.setHeight(0.0);
          lEditableBounds.setDepth(0.0);
      }
      lBounds = lEditableBounds;
    }

    return lBounds;
  }

  /**
   * Transforms the given point from an ILcdModelReference to a ILcdXYZWorldReference.
   * @param aPoint The point to transform
   * @param aFromReference The reference the point is in
   * @param aToReference The reference the point is to be transformed to
   * @return transformed point or <code>aPoint</code> if both references are equal for transformation.
   * @throws TLcdOutOfBoundsException if the point is outside of the bounds of the references.
   */
  public static ILcdPoint transformPointMW(ILcdPoint aPoint, ILcdModelReference aFromReference, ILcdXYZWorldReference aToReference) throws TLcdOutOfBoundsException {
    return transformPoint(aPoint, (ILcdGeoReference) aFromReference, (ILcdGeoReference) aToReference);
  }

  /**
   * Transforms the given point from an ILcdXYZWorldReference to a ILcdModelReference.
   * @param aPoint The point to transform
   * @param aFromReference The reference the point is in
   * @param aToReference The reference the point is to be transformed to
   * @return transformed point or <code>aPoint</code> if both references are equal for transformation.
   * @throws TLcdOutOfBoundsException if the point is outside of the bounds of the references.
   */
  public static ILcdPoint transformPointWM(ILcdPoint aPoint, ILcdXYZWorldReference aFromReference, ILcdModelReference aToReference) throws TLcdOutOfBoundsException {
    return transformPoint(aPoint, (ILcdGeoReference) aFromReference, (ILcdGeoReference) aToReference);
  }

  /**
   * Transforms the given point from one geo reference to another.
   *
   * @param aPoint           the point to transform.
   * @param aFromReference   the from reference.
   * @param aToReference     the to reference.
   * @return  transformed point or <code>aPoint</code> if equal for transformation.
   *
   * @throws TLcdOutOfBoundsException if the point could not be transformed.
   */
  public static ILcdPoint transformPoint(ILcdPoint aPoint, ILcdGeoReference aFromReference, ILcdGeoReference aToReference) throws TLcdOutOfBoundsException {
    // The input point instance is returned unchanged. Otherwise a new point of the type suited to
    // aToReference is created.
    if (TLinReferenceUtil.equalForTransformation(aFromReference, aToReference)) {
      return aPoint;
    }

    TLcdGeoReference2GeoReference lG2G = new TLcdGeoReference2GeoReference(aFromReference, aToReference);
    ILcd3DEditablePoint lEditablePoint = create3DPoint(aToReference);

    lG2G.sourcePoint2destinationSFCT(aPoint, lEditablePoint);

    return lEditablePoint;
  }

  /**
   * Transforms the given bounds from an ILcdModelReference to a ILcdXYZWorldReference.
   * @param aBounds The bounds to transform
   * @param aFromReference The reference the bounds is in
   * @param aToReference The reference the bounds is to be transformed to
   * @return transformed bounds or <code>aBounds</code> if both references are equal for transformation.
   * @throws TLcdNoBoundsException if the conversion failed
   */
  public static ILcdBounds transformBoundsMW(ILcdBounds aBounds, ILcdModelReference aFromReference, ILcdXYZWorldReference aToReference) throws TLcdNoBoundsException {
    return transformBounds(aBounds, (ILcdGeoReference) aFromReference, (ILcdGeoReference) aToReference);
  }

  /**
   * Transforms the given bounds from an ILcdXYZWorldReference to a ILcdModelReference.
   * @param aBounds The bounds to transform
   * @param aFromReference The reference the bounds is in
   * @param aToReference The reference the bounds is to be transformed to
   * @return transformed bounds or <code>aBounds</code> if both references are equal for transformation.
   * @throws TLcdNoBoundsException if the conversion failed
   */
  public static ILcdBounds transformBoundsWM(ILcdBounds aBounds, ILcdXYZWorldReference aFromReference, ILcdModelReference aToReference) throws TLcdNoBoundsException {
    return transformBounds(aBounds, (ILcdGeoReference) aFromReference, (ILcdGeoReference) aToReference);
  }

  /**
   * Transforms the given bounds from one geo reference to another.
   *
   * @param aBounds           the source bounds.
   * @param aFromReference    the reference of the source bounds.
   * @param aToReference      the reference of the destination bounds.
   *
   * @return  the transformed bounds. If the two references are equal for transformation, this method returns
   * <code>aBounds</code>, without any copy.
   *
   * @throws TLcdNoBoundsException if the conversion failed
   */
  public static ILcdBounds transformBounds(ILcdBounds aBounds, ILcdGeoReference aFromReference, ILcdGeoReference
      aToReference) throws TLcdNoBoundsException {
    // The input bounds instance is returned without a copy. A failed transformation propagates
    // TLcdNoBoundsException.
    if (TLinReferenceUtil.equalForTransformation(aFromReference, aToReference)) {
      return aBounds;
    }

    TLcdGeoReference2GeoReference lG2G = new TLcdGeoReference2GeoReference(aFromReference, aToReference);
    ILcd3DEditableBounds lEditableBounds = create3DBounds(aToReference);

    lG2G.sourceBounds2destinationSFCT(aBounds, lEditableBounds);

    return lEditableBounds;
    
  }

  /**
   * Returns whether a tile is an outdated tile or not.
   * @param aTile a tile.
   * @return <code>true</code> if the tile is an outdated tile or <code>false</code> otherwise.
   */
  public static boolean isOutDated(ALcdEarthTile aTile) {
    return aTile instanceof ILinEarthTile && ((ILinEarthTile) aTile).isOutDated();
  }

  /**
   * Checks whether the two given tiles are the same tile. The tiles need not have the same data format.
   *
   * @param aTile1 One tile to check
   * @param aTile2 The other tile to check
   * @return Whether the tiles are the same.
   */
  public static boolean isSameTile(ILinEarthTile aTile1, ILinEarthTile aTile2) {
    return isSameTile((ALcdEarthTile) aTile1, (ALcdEarthTile) aTile2);
  }

  /**
   * Checks whether the two given tiles are the same tile. The tiles need not have the same data format.
   *
   * @param aTile1 One tile to check
   * @param aTile2 The other tile to check
   * @return Whether the tiles are the same.
   */
  public static boolean isSameTile(ALcdEarthTile aTile1, ALcdEarthTile aTile2) {
    if(aTile1 == aTile2) {
      return true;
    }
    if(aTile1 == null || aTile2 == null) {
      return false;
    }
    // Two tiles count as the same when one is the other's minimal tile. This allows comparing
    // tiles with different data formats.
    return aTile1.getMinimalTile() == aTile2 || aTile1 == aTile2.getMinimalTile();
  }

  /**
   * Rounds up to the closest power of 2 number.
   */
  public static int roundUpPow2(int aX) {
    // Decrementing first keeps exact powers of two unchanged, and the shifts then set every bit
    // below the highest one. For example, 5 becomes 4, then 7, then 8. An input of 8 becomes 7,
    // stays 7, then returns to 8.
    aX--;

    aX |= aX >>> 1;
    aX |= aX >>> 2;
    aX |= aX >>> 4;
    aX |= aX >>> 8;
    aX |= aX >>> 16;

    aX++;

    return aX;
  }

  /**
   * Indicates if the given number is a power of 2.
   */
  public static boolean isPowerOfTwo(int aX) {
    // Clearing the lowest set bit leaves 0 only when at most one bit is set.
    return (aX & (aX - 1)) == 0;
  }

  /**
   * Returns the unit of measure of an XYZ world reference.
   */
  public static double getUnitOfMeasure(ILcdXYZWorldReference aWorldReference) {
    return getUnitOfMeasureOrDefault(aWorldReference);
  }

  /**
   * Returns the unit of measure of a model reference.
   */
  public static double getUnitOfMeasure(ILcdModelReference aModelReference) {
    return getUnitOfMeasureOrDefault(aModelReference);
  }

  /**
   * Returns the unit of measure of a geo reference.
   */
  public static double getUnitOfMeasure(ILcdGeoReference aGeoReference) {
    return getUnitOfMeasureOrDefault(aGeoReference);
  }

  /**
   * References that are neither grid nor geocentric default to a unit of 1.
   */
  private static double getUnitOfMeasureOrDefault(Object aReference) {
    if (aReference instanceof ILcdGridReference) {
      return ((ILcdGridReference) aReference).getUnitOfMeasure();
    }
    if (aReference instanceof ILcdGeocentricReference) {
      return ((ILcdGeocentricReference) aReference).getUnitOfMeasure();
    }
    return 1;
  }

  /**
   * Throws the specified throwable as an IOException. IOExceptions, RuntimeExceptions and Errors are
   * thrown as is, otherwise the throwable is added as the cause to an IOException.
   */
  public static void handleAsIOException(Throwable aException) throws IOException {
    // IOExceptions and unchecked throwables are rethrown unchanged. Only other checked throwables
    // are wrapped, with the original kept as the cause.
    if (aException instanceof IOException) {
      throw (IOException) aException;
    } else if (aException instanceof RuntimeException) {
      throw (RuntimeException) aException;
    } else if (aException instanceof Error) {
      throw (Error) aException;
    } else {
      IOException ioException = new IOException();
      ioException.initCause(aException);
      throw ioException;
    }
  }

  /**
   * Returns the index of a certain raster tile coverage in a tile set.
   */
  public static int indexOfCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage) {
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      // Coverages are compared by identity, not by equals. The method returns -1 when the coverage
      // is not present.
      if (aTileSet.getTileSetCoverage(i) == aCoverage) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the 2D bounds of the given geo reference. If the geo reference implements ILcdXYWorldReference and
   * has bounds available, these bounds will be returned. Otherwise, in a geodetic reference, the bounds will be (-180, -90, 360, 180),
   * and in any other reference, the bounds will be huge.
   *
   * @param aGeoReference a geo reference
   *
   * @return the bounds, not null.
   */
  public static ILcd2DEditableBounds getBounds(ILcdGeoReference aGeoReference) {
    if (aGeoReference instanceof ILcdXYWorldReference && ((ILcdXYWorldReference) aGeoReference).isBoundsAvailable()) {
      ILcd2DEditableBounds bounds = ((ILcdXYWorldReference) aGeoReference).get2DEditableBounds();
      // Recursing with null skips both instanceof branches and falls back to the huge non-geodetic
      // bounds.
      if (bounds == null) {
        bounds = getBounds(null);
      }
      return bounds;
    } else if (aGeoReference instanceof ILcdGeodeticReference) {
      return new TLcdLonLatBounds(-180, -90, 360, 180);
    } else {
      // Using half of Double.MAX_VALUE with the location at -size/2 keeps both the location and
      // location + size finite.
      double size = Double.MAX_VALUE / 2;
      return new TLcdXYZBounds(-size/2, -size/2, -size/2, size, size, size);
    }
  }

  /**
   * @param aTile a tile
   * @param aLevel a level
   * @param aX the tile x index at that level
   * @param aY the tile y index at that level
   * @return whether the tile is an ancestor (parent, parent of parent, parent of parent of parent...) of the given tile; a tile counts as an ancestor of itself
   */
  public static boolean isAncestorOf(ALcdEarthTile aTile, int aLevel, long aX, long aY) {
    return isAncestorCoordinate(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aLevel, aX, aY);
  }

  /**
   * @param aAncestorCandidate a tile coordinate
   * @param aTile a tile coordinate
   * @return whether aAncestorCandidate is an ancestor (parent, parent of parent, parent of parent of parent...) of the given tile coordinate; a coordinate counts as an ancestor of itself
   */
  public static boolean isAncestorOf(TLinEarthTileCoordinate aAncestorCandidate, TLinEarthTileCoordinate aTile) {
    return isAncestorCoordinate(aAncestorCandidate.getLevel(), aAncestorCandidate.getX(), aAncestorCandidate.getY(),
                                aTile.getLevel(), aTile.getX(), aTile.getY());
  }

  private static boolean isAncestorCoordinate(int aAncestorCandidateLevel, long aAncestorCandidateX, long aAncestorCandidateY,
                                                             int aLevel, long aX, long aY) {
    int levelDelta = aLevel-aAncestorCandidateLevel;
    // Shifting right by the level difference maps a descendant index to its ancestor index. For
    // example, tile (5, 6) at level 3 has ancestor (5 >> 2, 6 >> 2) = (1, 1) at level 1. A
    // negative difference means the candidate is deeper and is rejected.
    return levelDelta >= 0 &&
           ((aX >> levelDelta) == aAncestorCandidateX) &&
           ((aY >> levelDelta) == aAncestorCandidateY);
  }

  /**
   * Returns a tile coordinate containing the given model coordinate at the given level in this tile set,
   * or null if the point is not contained in the bounds of the tile set.
   * @param aModelPt A model point
   * @param aLevel A level index
   * @return A tile coordinate
   */
  public static TLinEarthTileCoordinate getTileCoordinate(ILcdEarthTileSet aTileSet, ILcdPoint aModelPt, int aLevel) {
    ILcdBounds tsBounds = aTileSet.getBounds();
    // Points outside the tile set bounds get no coordinate.
    if(!tsBounds.contains2D(aModelPt)) {
      return null;
    }

    double relX = aModelPt.getX() - tsBounds.getLocation().getX();
    double relY = aModelPt.getY() - tsBounds.getLocation().getY();
    long cols = aTileSet.getTileColumnCount(aLevel);
    long rows = aTileSet.getTileRowCount(aLevel);

    // A point exactly on the right or top edge computes index cols or rows. Clamping maps it to
    // the last tile.
    long tileX = TLinMath.clamp((long)Math.floor(relX / tsBounds.getWidth() * cols), 0L, cols - 1L);
    long tileY = TLinMath.clamp((long)Math.floor(relY / tsBounds.getHeight() * rows), 0L, rows - 1L);
    return new TLinEarthTileCoordinate(aLevel, tileX, tileY);
  }
}
