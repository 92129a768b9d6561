package com.luciad.internal.earth.bounds;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.subtile.SubTileSource;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.tile.data.PixelData;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.earth.tile.data.TerrainTile;
import com.luciad.earth.tile.data.TerrainVertexArray;
import com.luciad.internal.earth.tile.DerivableWrapperTile;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.earth.tiles.CascadingTileRequest;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.internal.util.MathUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ScaleFactorModelReference;
import com.luciad.reference.ScaleFactorReference;
import com.luciad.reference.WorldReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.PointLike;
import com.luciad.shape.shape3D.GeodeticModelRect;
import com.luciad.shape.shape3D.GeodeticVertex;
import com.luciad.shape.shape3D.ModelRect;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape3D.Vertex;
import com.luciad.shape.shape2D.GeodeticViewPoint;
import com.luciad.shape.shape2D.GeodeticViewRectangle;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.shape.shape2D.ViewPointShape;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.AngleUtils;
import com.luciad.util.TransformException;
import com.luciad.util.ViewException;
import com.luciad.view.ViewBoundsProvider;
import com.luciad.view.ViewReference;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A collection of utility methods related to tiles and tile sets.
 */
public class TileUtils {

  public static final TileDescriptor SINGLE_PARAMETER_GRID_TYPE = new TileDescriptor(SingleParameterGrid.class);
  public static final TileDescriptor TERRAIN_VERTEX_ARRAY_TYPE = new TileDescriptor(TerrainVertexArray.class);
  public static final TileDescriptor IMAGE_TYPE = new TileDescriptor(BufferedImage.class); //images
  public static final TileDescriptor PIXEL_DATA_TYPE = new TileDescriptor(PixelData.class);
  public static final TileDescriptor TERRAIN_TILE_TYPE = new TileDescriptor(TerrainTile.class);
  public static final TileDescriptor PARAMETER_GRID_TYPE = new TileDescriptor(ParameterGrid.class);

  public static final int MAX_LEVEL_BITS = 17;
  public static final int TILE_SIZE = 128;

  private TileUtils() {
  }

  /**
   * Returns the intersection of the 2 specified shapes
   * If the specified reference is not geodetic, the default 2 dimensional intersection is done.
   * If the specified reference is geodetic, the intersection is computed on geodetic bounds and
   * may consist of more than one shape.
   *
   * @param aShape1         a first shape.
   * @param aShape2         a second shape.
   * @param aGeoReference   a geo reference.
   *
   * @return the intersection of the 2 shapes, or null if they don't intersect.
   */
  public static ILcdBounds[] intersectShapes(ILcdBounds aShape1, ILcdBounds aShape2, ILcdGeoReference aGeoReference) {
    if (ReferenceComparator.isGeodetic(aGeoReference)) {
      GeodeticBounds geodeticShape1 = new GeodeticBounds(aShape1, true);
      GeodeticBounds geodeticShape2 = new GeodeticBounds(aShape2, true);
      // The geodetic intersection can return several pieces, so the result is an array even in the
      // planar case.
      return geodeticShape1.splitIntersection(geodeticShape2, true);
    } else {
      //if not intersecting, return null
      if (!aShape1.interacts2D(aShape2)) {
        return null;
      }
      //intersecting
      //check if one shape contains the other completely
      if (aShape1.contains2D(aShape2)) {
        return new ILcdBounds[]{aShape2};
      }
      if (aShape2.contains2D(aShape1)) {
        return new ILcdBounds[]{aShape1};
      } else {
        ViewRectangle intersection = new ViewRectangle(aShape1);
        intersection.setTo2DIntersection(aShape2);
        return new ILcdBounds[]{intersection};
      }
    }
  }

  /**
   * Computes the tile ranges for a given view bounds, using the tile row count and tile column
   * count on level 0 of the tile set.
   * <p/>
   * If the intersection between the shape and the tile set bounds returns 2 shapes, then
   * the returned array wil have length = 2, containing the 2 tile ranges as specified in the given shapes.
   *
   * @param aShape     a view bounds
   * @param aTileSet          a coverage
   * @param aLevel            a level.
   * @param aIsWrapAround     whether the range is widened to an even number of columns and rows
   * @param aGeoReference     a geo reference
   * @return the tile ranges of the view bounds on the given tile set. Returns null if the shape does not intersect
   * the bounds of the tile set.
   */
  public static TileRange2[] getTileRanges(ILcdBounds aShape,
                                           TileSet aTileSet,
                                           int aLevel,
                                           boolean aIsWrapAround,
                                           ILcdGeoReference aGeoReference) {
    // The counts are passed for level 0; computeTileRange scales them to aLevel.
    return getTileRangesForShapes(aShape,
                                  aLevel,
                                  aTileSet.getTileColumnCount(0),
                                  aTileSet.getTileRowCount(0),
                                  aTileSet.getBounds(),
                                  aIsWrapAround,
                                  aGeoReference);
  }

  /**
   * Computes the tile ranges for a given view bounds and given bounds for a tileset.
   * <p/>
   * If the intersection between the two specified shapes returns 2 shapes, then
   * the returned array wil have length = 2, containing the 2 tile ranges as specified in the given shapes.
   *
   * @param aShape     a shape.
   * @param aLevel            a level.
   * @param aColumnCount      the column count, contained in the bounds, at the lowest level.
   * @param aRowCount         the row count, contained in the bounds, at the lowest level.
   * @param aBounds           the bounds of the tile set.
   * @param aIsWrapAround     whether the range is widened to an even number of columns and rows
   * @param aGeoReference     a geo reference
   * @return the tile ranges of the view bounds on the given tile set. Returns null if the shape does not intersect
   * the given bounds.
   */
  public static TileRange2[] getTileRangesForShapes(ILcdBounds aShape,
                                                    int aLevel,
                                                    long aColumnCount,
                                                    long aRowCount,
                                                    ILcdBounds aBounds,
                                                    boolean aIsWrapAround,
                                                    ILcdGeoReference aGeoReference) {

    // The intersection may be null, meaning no overlap, or, in the geodetic case, split into
    // several pieces. Each piece gets its own range, and every range is computed against the full
    // aBounds.
    ILcdBounds[] shapes = intersectShapes(aShape, aBounds, aGeoReference);
    //if the shapes don't intersect, return null
    if (shapes == null || shapes.length == 0) {
      return null;
    }
    TileRange2[] tileRanges = new TileRange2[shapes.length];
    for (int i = 0; i < tileRanges.length; i++) {
      tileRanges[i] = computeTileRange(shapes[i], aLevel, aColumnCount, aRowCount, aBounds, aIsWrapAround);
    }
    return tileRanges;
  }

  /**
   * Computes the tile range for a given shape and tileset.
   * The resulting range is clamped to the columns and rows of the given level.
   *
   * @param aShape     a shape.
   * @param aTileSet          a tileset.
   * @param aLevel            a level.
   * @param aIsWrapAround     whether the range is widened to an even number of columns and rows
   * @return the tile range of the view bounds on the given tile set.
   */
  public static TileRange2 getTileRange(ILcdBounds aShape, TileSet aTileSet, int aLevel, boolean aIsWrapAround) {
    return computeTileRange(aShape,
                            aLevel,
                            aTileSet.getTileColumnCount(0),
                            aTileSet.getTileRowCount(0),
                            aTileSet.getBounds(),
                            aIsWrapAround);
  }

  /**
   * Computes the tile range for a given shape.
   * The resulting range is clamped to the columns and rows of the given level.
   *
   * @param aShape     a shape.
   * @param aLevel            a level.
   * @param aColumnCount      the column count, contained in the bounds, at the lowest level.
   * @param aRowCount         the row count, contained in the bounds, at the lowest level.
   * @param aBounds           the bounds of the tile set.
   * @param aIsWrapAround     whether the range is widened to an even number of columns and rows
   * @return the tile range of the view bounds on the given tile set.
   */
  public static TileRange2 computeTileRange(ILcdBounds aShape,
                                            int aLevel,
                                            long aColumnCount,
                                            long aRowCount,
                                            ILcdBounds aBounds,
                                            boolean aIsWrapAround) {

    // Counts are given for level 0 and doubled per level. For example, 2 columns at level 3 give
    // 16 columns; with bounds 360 wide, dx is 22.5.
    long columns = tilesPerAxis(aLevel, aColumnCount);
    long rows = tilesPerAxis(aLevel, aRowCount);

    double dx = aBounds.getWidth() / columns;
    double dy = aBounds.getHeight() / rows;

    double minCol = (aShape.getLocation().getX() - aBounds.getLocation().getX()) / dx;
    double minRow = (aShape.getLocation().getY() - aBounds.getLocation().getY()) / dy;
    double maxCol = (aShape.getLocation().getX() + aShape.getWidth() - aBounds.getLocation().getX()) / dx;
    double maxRow = (aShape.getLocation().getY() + aShape.getHeight() - aBounds.getLocation().getY()) / dy;

    // If the coverage is one point large, all columns/rows should be included
    if (aBounds.getWidth() == 0.0) {
      minCol = 0.0;
      maxCol = 1.0;
    }
    if (aBounds.getHeight() == 0.0) {
      minRow = 0.0;
      maxRow = 1.0;
    }

    long startCol = (long) (Math.floor(minCol));
    long endCol = (long) (Math.ceil(maxCol));
    long startRow = (long) (Math.floor(minRow));
    long endRow = (long) (Math.ceil(maxRow));

    // When the shape's left edge lies exactly on a tile boundary, floor and the value are equal,
    // so the start moves one column back to include the tile whose right edge touches the shape.
    // For example, with dx 90, a shape starting at x 90 gives minCol 1.0, so startCol becomes 0
    // instead of 1.
    if (startCol == minCol) {
      startCol--;
    }
    // The end index is exclusive: maxCol 2.7 gives endCol 3, which covers column 2 only. When
    // maxCol lands exactly on an edge, such as 2.0, the end moves to 3 so that column 2, which
    // starts on that edge, is still included.
    if (endCol == maxCol) {
      endCol++;
    }
    if (startRow == minRow) {
      startRow--;
    }
    if (endRow == maxRow) {
      endRow++;
    }

    // Clamping to [0, columns] comes after the edge adjustments, so a start decremented to -1 goes
    // back to 0 and an end pushed past the last column stays at columns. It also keeps every index
    // non-negative, which the odd checks below need, because Java's % returns -1 for negative odd
    // values.
    startCol = Math.max(0, Math.min(columns, startCol));
    endCol = Math.max(0, Math.min(columns, endCol));
    startRow = Math.max(0, Math.min(rows, startRow));
    endRow = Math.max(0, Math.min(rows, endRow));

    // widen the range so that it starts and ends on an even column and row
    if (aIsWrapAround) {
      if (startCol % 2 == 1) {
        startCol--;
      }

      if (endCol % 2 == 1) {
        endCol = Math.min(columns, endCol + 1);
      }

      if (startRow % 2 == 1) {
        startRow--;
      }

      if (endRow % 2 == 1) {
        endRow = Math.min(rows, endRow + 1);
      }
    }

    return new TileRange2(aLevel, startCol, startRow, endCol, endRow);
  }

  /**
   * Return the number of tiles at this level required for the specified number of logical tiles.
   *
   * @param aLevel    The level of the tileset.
   * @param aNumberOfLogicalTiles The number of logical tiles on the given axis
   * @return The number of tiles required for the specified number of logical tiles
   */
  private static long tilesPerAxis(int aLevel, long aNumberOfLogicalTiles) {
    // Each level doubles the count. A long shift uses only the low 6 bits of aLevel, so levels of
    // 64 or more wrap around instead of growing further.
    return aNumberOfLogicalTiles << aLevel;
  }

  /**
   * Computes the bounds of a given tile.
   *
   * @param aTileSet a coverage.
   * @param aLevel   a level.
   * @param aCol     a column.
   * @param aRow     a row.
   * @param aReferenceObject the reference of the tile set; for geodetic references the longitudes are wrapped.
   * @return the bounds of the given tile.
   */
  public static GeodeticBounds getTileBounds(TileSet aTileSet, int aLevel, long aCol, long aRow, ILcdGeoReference aReferenceObject) {
    ILcdBounds bounds = aTileSet.getBounds();
    long nrOfColumns = tilesPerAxis(aLevel, aTileSet.getTileColumnCount(0));
    long nrOfRows = tilesPerAxis(aLevel, aTileSet.getTileRowCount(0));
    double x1 = tileToX(aCol, bounds, nrOfColumns);
    double y1 = tileToY(aRow, bounds, nrOfRows);
    double x2 = tileToX(aCol + 1, bounds, nrOfColumns);
    double y2 = tileToY(aRow + 1, bounds, nrOfRows);
    boolean isGeodetic = ReferenceComparator.isGeodetic(aReferenceObject);
    // Only x is wrapped; y keeps the value computed from the row.
    if (isGeodetic) {
      x1 = AngleUtils.wrapLongitude(x1);
      x2 = AngleUtils.wrapLongitude(x2);
    }
    return new GeodeticBounds(x1, y1, x2, y2, isGeodetic);
  }

  private static double tileToX(long col, ILcdBounds bounds, long columns) {
    // Column 0 and column == columns return the exact edges of the bounds instead of going through
    // the multiply and divide, so the outermost tiles line up with the tile set bounds without
    // rounding error. Inner edges are width * col / columns, evaluated left to right.
    if(col == 0) {
      return bounds.getLocation().getX();
    } else if(col == columns) {
      return bounds.getLocation().getX() + bounds.getWidth();
    } else {
      return bounds.getLocation().getX() + bounds.getWidth() * col / columns;
    }
  }

  private static double tileToY(long row, ILcdBounds bounds, long rows) {
    if(row == 0) {
      return bounds.getLocation().getY();
    } else if(row == rows) {
      return bounds.getLocation().getY() + bounds.getHeight();
    } else {
      return bounds.getLocation().getY() + bounds.getHeight() * row / rows;
    }
  }

  /**
   * Places the given shape on the bounds of the given row and column of the given level in the given coverage.
   * The bounds of this shape must exist and have a dimension.
   *
   * @param aTileSet a coverage.
   * @param aLevel   a level.
   * @param aColumn  a column.
   * @param aRow     a row.
   * @param aShape   a shape.
   */
  public static void placeTileShape(TileSet aTileSet,
                                    int aLevel,
                                    long aColumn,
                                    long aRow,
                                    ViewGeometry aShape) {
    placeTileShapeInBounds(aTileSet.getBounds(),
                           aTileSet.getTileRowCount(0),
                           aTileSet.getTileColumnCount(0),
                           aLevel,
                           aColumn,
                           aRow,
                           aShape);
  }

  /**
   * Places the given shape on the bounds of the given row and column of the given level in the given coverage.
   * The bounds of this shape must exist and have a dimension.
   *
   * @param aBounds       the bounds of the tile set.
   * @param aNrOfRows     the number of rows.
   * @param aNrOfColumns  the number of columns.
   * @param aLevel        a level.
   * @param aColumn       a column.
   * @param aRow          a row.
   * @param aShape        a shape.
   */
  public static void placeTileShapeInBounds(ILcdBounds aBounds,
                                            long aNrOfRows,
                                            long aNrOfColumns,
                                            int aLevel,
                                            long aColumn,
                                            long aRow,
                                            ViewGeometry aShape) {

    // The row count comes before the column count in this signature, the reverse of
    // computeTileRange and getTileRangesForShapes.
    long columns = tilesPerAxis(aLevel, aNrOfColumns);
    long rows = tilesPerAxis(aLevel, aNrOfRows);
    double x = tileToX(aColumn, aBounds, columns);
    double y = tileToY(aRow, aBounds, rows);
    // The size is the uniform tile size, while x and y come from tileToX and tileToY, so x + w of
    // the last tile can differ from the bounds edge by rounding.
    double w = aBounds.getWidth() / columns;
    double h = aBounds.getHeight() / rows;
    aShape.move2D(x, y);
    aShape.setWidth(w);
    aShape.setHeight(h);
  }

  /**
   * Computes the pixel size of a tile on 1 level of a tile set.
   *
   * @param aTileSet a tile-based data.
   * @param aLevel   a level.
   * @param aWidth   the tile width.
   * @param aHeight  the tile height.
   * @return the pixel size of the given tile set
   */
  public static double getTileArea(TileSet aTileSet, int aLevel, int aWidth, int aHeight) {
    // Unlike the range and bounds methods, the row and column counts here are read at aLevel, not
    // at level 0 and then shifted.
    return computeTileArea(aTileSet.getBounds(),
                           aTileSet.getTileRowCount(aLevel),
                           aTileSet.getTileColumnCount(aLevel),
                           aWidth,
                           aHeight);
  }

  /**
   * Computes the pixel size of a tile on 1 level of a tile set.
   *
   * @param aBounds      the bounds of the tile set.
   * @param aNrOfRows    the number of rows.
   * @param aNrOfColumns the number of columns.
   * @param aWidth       the tile width.
   * @param aHeight      the tile height.
   * @return the pixel size of the given tile set
   */
  public static double computeTileArea(ILcdBounds aBounds,
                                       long aNrOfRows,
                                       long aNrOfColumns,
                                       int aWidth,
                                       int aHeight) {
    // This is pixels per unit of area at this level. For example, with bounds 360 x 180, 4
    // columns, 2 rows and 256 x 256 tiles, the result is 65536 * (4/360) * (2/180), about 8.09. A
    // zero-sized bounds gives infinity.
    double dx = aNrOfColumns / aBounds.getWidth();
    double dy = aNrOfRows / aBounds.getHeight();
    return (double) aWidth * aHeight * (dx * dy);
  }

  /**
   * <p/>
   * Attempt to find a particular coverage that matched certain characteristics. The method iterates over all coverages
   * and investigates if this coverage supports the specified tile grid type. If so, it considers this coverage. If the
   * coverage also supports the specified reference, it considers this coverage. If one or more of the specified
   * arguments are null, they will be ignored.
   * <p/>Important to note is that all specified arguments must match. For example, if both the tile type and
   * coverage type are given, this method looks for a coverage with both the specified tile type and the specified
   * coverage type. If all arguments are null, the first coverage is returned.</p>
   *
   * @param aTileSet       a tile set.
   * @param aTileGridType  the tileGridType.
   * @param aGeoReference  a geo reference.
   * @param aCoverageType  return a coverage with this coverage type, or null.
   * @return the single coverage or null if no match is found.
   */
  public static TileSetCoverage findTileSetCoverage(TileSet aTileSet,
                                                    TileDescriptor aTileGridType,
                                                    ILcdGeoReference aGeoReference,
                                                    CoverageType aCoverageType) {
    // The first coverage in index order that passes all non-null filters wins. Unlike
    // findTileSetByType, any TileSetCoverage can match here.
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      TileSetCoverage tsc = aTileSet.getTileSetCoverage(i);
      if ((aTileGridType != null && !aTileSet.isFormatSupported(tsc, aTileGridType)) ||
          (aGeoReference != null && !aTileSet.isGeoReferenceSupported(tsc, aGeoReference)) ||
          (aCoverageType != null && aCoverageType != tsc.getCoverageType())) {
        continue;
      }
      return tsc;
    }
    return null;
  }

  /**
   * <p/>
   * Attempt to find a particular coverage that matched certain characteristics. The method iterates over all coverages
   * and investigates if this coverage supports the specified tile grid type. If so, it considers this coverage. If the
   * coverage also supports the specified reference, it considers this coverage. If one or more of the specified
   * arguments are null, they will be ignored.
   * <p/>Important to note is that all specified arguments must match and only the FeatureCoverages of the
   * coverage are considered. For example, if both the tile type and coverage type are given, this method looks for a
   * FeatureCoverage with both the specified tile type and the specified coverage type. If all arguments are null,
   * the first FeatureCoverage is returned.</p>
   *
   * @param aTileSet      a tile set.
   * @param aTileGridType the tileGridType.
   * @param aReference    a geo reference.
   * @param aCoverageType return a coverage with this coverage type, or null.
   * @return the single coverage or null if no match is found.
   */
  public static FeatureCoverage findTileSetByType(TileSet aTileSet, TileDescriptor aTileGridType, ILcdGeoReference aReference, CoverageType aCoverageType) {
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      TileSetCoverage tsc = aTileSet.getTileSetCoverage(i);
      if (matchesCoverage(aTileSet, aTileGridType, aReference, aCoverageType, tsc)) {
        return (FeatureCoverage) tsc;
      }
    }
    return null;
  }

  /**
   * Checks whether the given coverage of the given {@link TileSet} corresponds to the given parameters.
   * @param tileSet the {@link TileSet} to check
   * @param tileGridType the desired tileGridType to check or {@code null} for any type
   * @param reference the desired {@link GeoReference} to check or {@code null} for any reference
   * @param coverageType the desired {@link CoverageType} to check or {@code null} for any coverage
   * @param tsc the coverage to check
   * @return true if the given {@link TileSetCoverage} is a {@link FeatureCoverage} that corresponds to the given parameters
   */
  public static boolean matchesCoverage(TileSet tileSet, TileDescriptor tileGridType, ILcdGeoReference reference, CoverageType coverageType, TileSetCoverage tsc) {
    // The FeatureCoverage check comes last. Because it must pass, the cast in findTileSetByType
    // succeeds whenever a coverage matches. The coverage type is compared with !=, that is, by
    // reference.
    if ((tileGridType != null && !tileSet.isFormatSupported(tsc, tileGridType)) ||
        (reference != null && !tileSet.isGeoReferenceSupported(tsc, reference)) ||
        (coverageType != null && coverageType != tsc.getCoverageType()) ||
        !(tsc instanceof FeatureCoverage)) {
      return false;
    }
    return true;
  }

  /**
   * Generate an error for a tile that failed to be retrieved.
   *
   * @param aCoverage    the coverage to which the tile would have belonged.
   * @param aLevel     the level of the tile.
   * @param aCol       the column of the tile.
   * @param aRow       the row of the tile.
   * @param aReference geo reference of the tile.
   * @param aType      the TileDescriptor of the tile.
   * @param aListener  the tile listener that needs to be notified.
   * @param aUserObject  the data to pass on with the notification.
   * @param aException error that occurred during loading, may be null
   */
  public static void reportTileError(TileSetCoverage aCoverage,
                                     int aLevel,
                                     long aCol,
                                     long aRow,
                                     ILcdGeoReference aReference,
                                     TileDescriptor aType,
                                     TileListener aListener,
                                     Object aUserObject,
                                     Exception aException) {
    aListener.tileFailed(aLevel, aCol, aRow, aCoverage, aReference, aType, aUserObject,
        aException == null ? null : "Exception: " + aException.getMessage(), aException);
  }

  /**
   * Loads the given tile, derives the requested sub tile from it and notifies the listener with the result.
   *
   * @param aSubTileSource   the source providing subtiles
   * @param aTileSet         the tile set containing the tile
   * @param aTileSetCoverage the coverage containing the tile
   * @param aLevel           the level of the tile
   * @param aColumn          the column of the tile
   * @param aRow             the row of the tile
   * @param aReferenceObject the GeoReference requested for the tile
   * @param aType            the TileDescriptor requested for the tile
   * @param aExecutionMode   the thread on which the tile should be loaded
   * @param aTileListener    callback for the resulting tile
   * @param aUserObject      an object that will be forwarded to the listener callbacks
   */
  public static void loadTile(SubTileSource aSubTileSource,
                              TileSet aTileSet,
                              TileSetCoverage aTileSetCoverage,
                              int aLevel,
                              long aColumn,
                              long aRow,
                              ILcdGeoReference aReferenceObject,
                              TileDescriptor aType,
                              ExecutionMode aExecutionMode,
                              TileListener aTileListener,
                              Object aUserObject) {
    final SyncTileCallback cb = new SyncTileCallback();
    // The cascading request is started with a SyncTileCallback instead of the caller's listener,
    // so the tile can be turned into a sub tile before the listener sees it.
    startTileLoad(aTileSet, aTileSetCoverage, aLevel, aColumn, aRow, aReferenceObject, aType, aExecutionMode, cb, aUserObject);
    // cb is inspected as soon as startTileLoad returns, and whatever it holds at that point
    // decides between tileReady and tileFailed. Each path ends with a single listener call.
    if (cb.hasTile()) {
      final Tile tile = cb.getTile();
      try {
        // fetchTile runs inside the try, so an IOException while deriving the sub tile skips
        // tileReady and is reported as a failure of this tile instead.
        aTileListener.tileReady(fetchTile(aSubTileSource, aLevel, aColumn, aRow, tile), aUserObject);
      } catch (IOException ioe) {
        reportTileError(aTileSetCoverage, aLevel, aColumn, aRow, aReferenceObject, aType, aTileListener, aUserObject, cb.getException());
      }
    } else {
      //failed to load the tile
      if (cb.getException() != null) {
        reportTileError(aTileSetCoverage, aLevel, aColumn, aRow, aReferenceObject, aType, aTileListener, aUserObject, cb.getException());
      } else {
        //we'll still need to notify the user that there was a problem
        aTileListener.tileFailed(aLevel, aColumn, aRow, aTileSetCoverage, aReferenceObject, aType, aUserObject, null, null);
      }
    }
  }

  /**
   * Loads the tile, if necessary recursively, in the given tile set and then finally calls the given listener
   * with the result.
   *
   * @param aTileSet             the tile set containing the tile
   * @param aTileSetCoverage     the coverage containing the tile
   * @param aLevel               the level on which the tile resides
   * @param aColumn              the column on which the tile resides
   * @param aRow                 the row on which the tile resides
   * @param aReferenceObject       the GeoReference requested for the tile
   * @param aType                the TileDescriptor requested for the tile
   * @param aExecutionMode       the thread on which the tile should be loaded
   * @param aTileListener        calback for the resulting tile
   * @param aUserObject          an object that will be forwarded to the listener callbacks
   */
  public static void startTileLoad(TileSet aTileSet,
                                   TileSetCoverage aTileSetCoverage,
                                   int aLevel,
                                   long aColumn,
                                   long aRow,
                                   ILcdGeoReference aReferenceObject,
                                   TileDescriptor aType,
                                   ExecutionMode aExecutionMode,
                                   TileListener aTileListener,
                                   Object aUserObject) {
    CascadingTileRequest ctr = new CascadingTileRequest(aLevel,
                                                        aColumn,
                                                        aRow,
                                                        aTileSet,
                                                        aTileSetCoverage,
                                                        aReferenceObject,
                                                        aType,
                                                        aExecutionMode,
                                                        aTileListener,
                                                        aUserObject);
    ctr.initialize();
  }

  /**
   * Loads a derived tile of the given tile so that the specified callback is notified with the
   * derived tile once it has been loaded. The derived tile will have the same level,
   * column, row, tile set coverage and geo reference than the original tile.
   *
   * @param aSubTileSource the source providing subtiles
   * @param aTileSet       the tile set containing the original tile
   * @param aTile          the original tile to load a derived tile for
   * @param aExecutionMode the thread on which the derived tile should be loaded
   * @param aTileListener  calback for the derived tile
   * @param aUserObject    an object that will be forwarded to the listener callbacks
   */
  public static void loadTileFromSource(SubTileSource aSubTileSource,
                                        TileSet aTileSet,
                                        Tile aTile,
                                        ExecutionMode aExecutionMode,
                                        TileListener aTileListener,
                                        Object aUserObject) {

    // Only a DerivableWrapperTile carries the tile it was derived from. For any other tile nothing
    // is loaded into cb before it is checked, so the listener gets the failure path.
    Tile originalTile = (aTile instanceof DerivableWrapperTile) ?
                        ((DerivableWrapperTile)aTile).getOriginalTile() :
                        null;

    // The index, coverage, reference and descriptor come from aTile, so the derived result and any
    // failure report use the same tile index as the input.
    int level = aTile.getLevel();
    long column = aTile.getTileX();
    long row = aTile.getTileY();
    TileSetCoverage tileSetCoverage = aTile.getCoverage();
    ILcdGeoReference referenceObject = aTile.getReference();
    TileDescriptor type = aTile.getTileGrid();


    final SyncTileCallback cb = new SyncTileCallback();

    if (originalTile != null) {
      // The derived tile is rebuilt from its recorded original, with aTile's index, coverage,
      // reference and descriptor.
      loadTileWithParent(aTileSet, aTile, originalTile, aExecutionMode, cb, aUserObject);
    }

    if (cb.hasTile()) {
      final Tile tile = cb.getTile();
      try {
        aTileListener.tileReady(fetchTile(aSubTileSource, level, column, row, tile), aUserObject);
      } catch (IOException ioe) {
        reportTileError(tileSetCoverage, level, column, row, referenceObject, type, aTileListener, aUserObject, cb.getException());
      }
    } else {
      //failed to load the tile
      if (cb.getException() != null) {
        reportTileError(tileSetCoverage, level, column, row, referenceObject, type, aTileListener, aUserObject, cb.getException());
      } else {
        //we'll still need to notify the user that there was a problem
        aTileListener.tileFailed(level, column, row, tileSetCoverage, referenceObject, type, aUserObject, null, null);
      }
    }

  }

  /**
   * Loads the derived version of the given tile directly from the parent tile.
   *
   * @param aTileSet       the tile set containing the tile
   * @param aDerivedTile   the tile to derive
   * @param aParentTile    the tile from which to derive the derived tile
   * @param aExecutionMode the thread on which the derived tile should be loaded
   * @param aTileListener  calback for the derived tile
   * @param aUserObject    an object that will be forwarded to the listener callbacks
   */
  public static void loadTileWithParent(TileSet aTileSet,
                                        Tile aDerivedTile,
                                        Tile aParentTile,
                                        ExecutionMode aExecutionMode,
                                        TileListener aTileListener,
                                        Object aUserObject) {
    ParentTileInitializer ptc = new ParentTileInitializer(aDerivedTile.getLevel(),
                                                          aDerivedTile.getTileX(),
                                                          aDerivedTile.getTileY(),
                                                          aTileSet,
                                                          aDerivedTile.getCoverage(),
                                                          aDerivedTile.getReference(),
                                                          aDerivedTile.getTileGrid(),
                                                          aExecutionMode, aTileListener, aUserObject, aParentTile);
    ptc.initialize();
  }

  private static Tile fetchTile(SubTileSource aSubTileSource, int aLevel, long aColumn, long aRow, Tile aTile) throws IOException {
    Tile tile = aSubTileSource.getSubTile(aTile, aLevel, aColumn, aRow);
    // The sub tile is rewrapped, keeping its own bounds, index, coverage, reference, descriptor
    // and timestamp, and the source tile is recorded as the original. This lets loadTileFromSource
    // reload it later through loadTileWithParent.
    DerivableWrapperTile dwt = new DerivableWrapperTile(tile.getBounds(),
                                                        tile.getUserObject(),
                                                        tile.getLevel(),
                                                        tile.getTileX(),
                                                        tile.getTileY(),
                                                        tile.getCoverage(),
                                                        tile.getReference(),
                                                        tile.getTileGrid(),
                                                        tile.getTimestamp());
    dwt.setOriginalTile(aTile);
    return dwt;
  }

  /**
   * Returns the bounds for the sub tile at the given index.
   *
   * @param aTile      a tile.
   * @param aLevel     a level
   * @param aColumn    a column
   * @param aRow       a row.
   * @return the bounds of the tile at the given index
   */
  public static ModelShape getTileBoundsAt(Tile aTile, int aLevel, int aColumn, int aRow) {
    ModelShape bounds = aTile.getBounds().cloneAs3DEditableBounds();
    // The level here is relative to aTile, and aColumn and aRow are offsets inside it. At level 2
    // the tile is cut into 4 x 4 pieces, and column 3 starts 3/4 of the width from the left. 1 <<
    // aLevel is an int shift, so level 31 gives a negative divisor and level 32 wraps back to 1.
    double dx = bounds.getWidth() / (1 << aLevel);
    double dy = bounds.getHeight() / (1 << aLevel);

    bounds.setWidth(dx);
    bounds.setHeight(dy);
    // The translation is relative to the cloned location of aTile, so it must follow the size
    // change and use the new dx and dy.
    bounds.translate2D(dx * aColumn, dy * aRow);
    return bounds;
  }

  /**
   * Returns true if the bounds crosses the anti meridian. We are also checking the width because
   * the maximum longitude 180d would also return true.
   *
   * @param aGeoReference   a reference
   * @param aBounds         the bounds
   * @return true if these bounds are anti-meridian crossing.
   */
  public static boolean isAntimeridianCrossing(ILcdGeoReference aGeoReference, ILcdBounds aBounds) {
    if (!ReferenceComparator.isGeodetic(aGeoReference)) {
      return false;
    }
    double minX = AngleUtils.wrapLongitude(aBounds.getLocation().getX());
    double width = aBounds.getWidth();
    // The start is wrapped first so the comparison against 180 works for any input longitude. For
    // example, a start of 170 with width 20 ends at 190 and crosses. A zero width never counts.
    return (minX + width > 180.0 && width > 0);
  }

  /**
   * Returns true if the given reference is a geodetic {@link GeoReference} and the bounds span the full
   * width of the globe.
   *
   * @param aReference   a reference
   * @param aBounds         the bounds
   * @return true if the bounds span the full width of the globe.
   */
  public static boolean isAntimeridianCrossingRef(ILcdModelReference aReference, ILcdBounds aBounds) {
    // Despite the name, this is true only for a geodetic GeoReference whose bounds are exactly 360
    // wide. Bounds that cross the antimeridian without covering the full width give false.
    if(!(aReference instanceof ILcdGeoReference)) {
      return false;
    } else {
      return isFullWidthGlobal((ILcdGeoReference) aReference, aBounds);
    }
  }

  /**
   * Returns true if the given Bounds represents a full width global reference for the given
   * GeoReference.
   *
   * @param aReference a geo reference
   * @param aBounds    the bounds to check
   * @return true if the bounds defined for the given reference span the full width of the globe.
   */
  public static boolean isFullWidthGlobal(ILcdGeoReference aReference, ILcdBounds aBounds) {
    if (!ReferenceComparator.isGeodetic(aReference)) {
      return false;
    } else {
      // An exact comparison: a width of 359.9999 is not counted as full width.
      return aBounds.getWidth() == 360;
    }
  }

  /** Checks if type2 is of a compatible type to supply the type1. */
  public static boolean isCompatibleType(TileDescriptor aType1, TileDescriptor aType2) {
    // && binds tighter than ||. Equal descriptors always match; otherwise the names must match
    // ignoring case, both types must be non-null, and the type of aType2 must be the type of
    // aType1 or a subtype of it.
    return aType1.equals(aType2)
           || equalsNullSafe(aType1.getName(), aType2.getName())
              && aType1.getType() != null
              && aType2.getType() != null
              && aType1.getType().isAssignableFrom(aType2.getType());
  }

  /** Checks if type2 is of a compatible type to supply the type1. */
  public static boolean isCompatibleTypeWithFlags(TileDescriptor aType1, boolean aType1IsCompatibleWithSub, TileDescriptor aType2, boolean aType2IsCompatibleWithSup) {
    // Equal descriptors match whatever the flags are. Otherwise the names must match ignoring
    // case. aType1IsCompatibleWithSub accepts an aType2 whose type is a subtype of aType1's type,
    // and aType2IsCompatibleWithSup accepts the reverse.
    if (aType1.equals(aType2)) {
      return true;
    } else if (!aType1IsCompatibleWithSub && !aType2IsCompatibleWithSup) {
      return false;
    } else if (!equalsNullSafe(aType1.getName(), aType2.getName())) {
      return false;
    } else if (aType1IsCompatibleWithSub && aType1.getType().isAssignableFrom(aType2.getType())) {
      return true;
    } else if (aType2IsCompatibleWithSup && aType2.getType().isAssignableFrom(aType1.getType())) {
      return true;
    } else {
      return false;
    }
  }


  private static boolean equalsNullSafe(String aStr1, String aStr2) {
    // Two null names match, one null name does not, and the comparison ignores case.
    return aStr1 == null ? aStr2 == null : aStr1.equalsIgnoreCase(aStr2);
  }


  /**
   * Creates an instance of a rectangle that can store bounds for the given reference.
   *
   * @param aGeoReference a reference
   *
   * @return a new rectangle that can store bounds for the given reference.
   */
  public static ModelShape createBounds(ILcdGeoReference aGeoReference) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticModelRect() : new ModelRect();
  }

  /**
   * Creates an instance of a rectangle that can store bounds for the given reference.
   *
   * @param aIsGeodetic  is the original reference geodetic?
   *
   * @return a new rectangle that can store bounds for the given reference.
   */
  public static ModelShape createBoundsByFlag(boolean aIsGeodetic) {
    return aIsGeodetic ?  new GeodeticModelRect() : new ModelRect();
  }

  /**
   * Creates an instance of a rectangle that can store bounds for the given reference.
   *
   * @param aGeoReference   a reference
   * @param aBounds         the bounds that the created shape has to contains.
   *
   * @return a new rectangle that can store bounds for the given reference.
   */
  public static ModelShape createBoundsFrom(ILcdGeoReference aGeoReference, ILcdBounds aBounds) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticModelRect(aBounds) : new ModelRect(aBounds);
  }

  /**
   * Creates an instance of a rectangle that can store bounds for the given reference.
   *
   * @param aIsOriginalGeodetic   is the original reference geodetic?
   * @param aBounds               the bounds that the created shape has to contains.
   *
   * @return a new rectangle that can store bounds for the given reference.
   */
  public static ModelShape createBoundsFromFlag(boolean aIsOriginalGeodetic, ILcdBounds aBounds) {
    return aIsOriginalGeodetic ? new GeodeticModelRect(aBounds) : new ModelRect(aBounds);
  }

  /**
   * Creates a 2d rectangle that can store bounds for the given reference.
   */
  public static ViewGeometry create2DShape(ILcdGeoReference aGeoReference) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticViewRectangle() : new ViewRectangle();
  }

  /**
   * Creates an instance of a rectangle that can store bounds for the given reference.
   *
   * @param aGeoReference   a reference
   * @param aBounds         the bounds that the created shape has to contains.
   *
   * @return a new rectangle that can store bounds for the given reference.
   */
   public static ViewGeometry create2DShapeFrom(ILcdGeoReference aGeoReference, ILcdBounds aBounds) {
     return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticViewRectangle(aBounds) : new ViewRectangle(aBounds);
   }

  /**
   * Creates an instance of a rectangle that can store bounds for the given reference.
   *
   * @param aIsOriginalGeodetic  is the original reference geodetic?
   * @param aBounds               the bounds that the created shape has to contains.
   *
   * @return a new rectangle that can store bounds for the given reference.
   */
  public static ViewGeometry create2DShapeFromFlag(boolean aIsOriginalGeodetic, ILcdBounds aBounds) {
    return aIsOriginalGeodetic ? new GeodeticViewRectangle(aBounds) : new ViewRectangle(aBounds);
  }

  /**
   * Creates a new 3D shape instance that can store 3D points for the given reference.
   */
  public static Vertex create3DShape(ILcdGeoReference aGeoReference) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticVertex() : new Point3D();
  }

  /**
   * Creates a new 3D shape instance that can store 3D points for the given reference.
   *
   * @param aIsOriginalGeodetic is the shape geodetic or not?
   * @return a new 3D shape instance that can store 3D points for the given reference.
   */
  public static Vertex create3DShapeByFlag(boolean aIsOriginalGeodetic) {
    return aIsOriginalGeodetic ? new GeodeticVertex() : new Point3D();
  }

  /**
   * Creates a new 3D shape instance that can store 3D points for the given reference. It will initializes it
   * with the specified point.
   *
   * @param aGeoReference    the geo reference
   * @param aPointLike  the point to insert inside the new shape.
   * @return a new 3D shape instance that can store 3D points for the given reference.
   */
  public static Vertex create3DShapeFromPoint(ILcdGeoReference aGeoReference, PointLike aPointLike) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticVertex(aPointLike) : new Point3D(aPointLike);
  }

  /**
   * Creates a new 3D shape instance that can store 3D points for the given reference. It will initializes it
   * with the specified point.
   *
   * @param aGeoReference    the geo reference
   * @param aPointLikeX     the x coordinate of the point to insert.
   * @param aPointLikeY     the y coordinate of the point to insert.
   * @param aPointLikeZ     the z coordinate of the point to insert.
   *
   * @return a new 3D shape instance that can store 3D points for the given reference.
   */
  public static Vertex create3DShapeAt(ILcdGeoReference aGeoReference, double aPointLikeX, double aPointLikeY, double aPointLikeZ) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticVertex(aPointLikeX, aPointLikeY, aPointLikeZ) : new Point3D(aPointLikeX, aPointLikeY, aPointLikeZ);
  }

  /**
   * Creates a new 3D shape instance that can store 3D points for the given reference. It will initializes it
   * with the specified point.
   *
   * @param aIsOriginalGeodetic is the shape geodetic or not?
   * @param aPointLikeX     the x coordinate of the point to insert.
   * @param aPointLikeY     the y coordinate of the point to insert.
   * @param aPointLikeZ     the z coordinate of the point to insert.
   *
   * @return a new 3D shape instance that can store 3D points for the given reference.
   */
  public static Vertex create3DShapeAtByFlag(boolean aIsOriginalGeodetic, double aPointLikeX, double aPointLikeY, double aPointLikeZ) {
    return aIsOriginalGeodetic ? new GeodeticVertex(aPointLikeX, aPointLikeY, aPointLikeZ) : new Point3D(aPointLikeX, aPointLikeY, aPointLikeZ);
  }

  /**
   * Creates a new 2D point for the given reference.
   * @param aReference the reference.
   * @return the created point.
   */
  public static ViewPointShape createGeodeticPoint(ILcdModelReference aReference) {
    return ReferenceComparator.isGeodeticReference(aReference) ? new GeodeticViewPoint() : new ViewPoint();
  }

  /**
   * Creates a new 2D point for the given reference
   *
   * @param aReference  the reference.
   * @param aPointLikeX the x coordinate to initialize the object with.
   * @param aPointLikeY the y coordinate to initialize the object with.
   * @return the created object.
   */
  public static ViewPointShape createGeodeticPointAt(ILcdModelReference aReference, double aPointLikeX, double aPointLikeY) {
    return ReferenceComparator.isGeodeticReference(aReference) ? new GeodeticViewPoint(aPointLikeX, aPointLikeY) : new ViewPoint(aPointLikeX, aPointLikeY);
  }

  /**
   * Creates a new 2D point for the given reference. It will be initialized with the specified point.
   *
   * @param aReference  the reference.
   * @param aPointLike  the point to insert inside the new point.
   * @return the created object.
   */
  public static ViewPointShape createGeodeticPointFrom(ILcdModelReference aReference, PointLike aPointLike) {
    return ReferenceComparator.isGeodeticReference(aReference) ? new GeodeticViewPoint(aPointLike) : new ViewPoint(aPointLike);
  }

  /**
   * Creates an instance of a point that can store bounds for the given reference.
   * @param aGeoReference a reference
   * @return the new point instance.
   */
  public static ViewPointShape createPoint2D(ILcdGeoReference aGeoReference) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticViewPoint() : new ViewPoint();
  }

  /**
   * Creates an instance of a point that can store a 2d point for the given reference.
   *
   * @param aGeoReference a reference
   * @param aPointLikeX         the x coordinate to initialize the object with.
   * @param aPointLikeY         the y coordinate to initialize the object with.
   *
   * @return a new point that can store a 2d point for the given reference.
   */
  public static ViewPointShape createPoint2DAt(ILcdGeoReference aGeoReference, double aPointLikeX, double aPointLikeY) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticViewPoint(aPointLikeX, aPointLikeY) : new ViewPoint(aPointLikeX, aPointLikeY);
  }

  /**
   * Creates an instance of a point that can store a 2d point for the given reference.
   *
   * @param aIsOriginalGeodetic   is the original reference geodetic?
   * @param aPointLikeX           the x coordinate to initialize the object with.
   * @param aPointLikeY           the y coordinate to initialize the object with.
   *
   * @return a new point that can store a 2d point for the given reference.
   */
  public static ViewPointShape createPoint2DByFlag(boolean aIsOriginalGeodetic, double aPointLikeX, double aPointLikeY) {
    return aIsOriginalGeodetic ? new GeodeticViewPoint(aPointLikeX, aPointLikeY) : new ViewPoint(aPointLikeX, aPointLikeY);
  }

  /**
   * Creates an instance of a point that can store a 2d point for the given reference. It will be initialized with the
   * specified point.
   *
   * @param aGeoReference   a reference
   * @param aPointLike  the point to insert inside the new point.
   *
   * @return a new point that can store a 2d point for the given reference.
   */
  public static ViewPointShape createPoint2DFrom(ILcdGeoReference aGeoReference, PointLike aPointLike) {
    return ReferenceComparator.isGeodetic(aGeoReference) ? new GeodeticViewPoint(aPointLike) : new ViewPoint(aPointLike);
  }

  /**
   * Transforms the bounds of the given tile set in between the input references and returns the result. The bounds
   * of the tile set are not modified. If the transformation fails, empty bounds at the origin are returned.
   *
   * @param aTileSet        the tile set whose bounds to transform.
   * @param aFromReference  the reference in which the original bounds are expressed
   * @param aToReference    the reference in which to express the result
   * @return The transformed bounds, or the bounds of the tile set if both references are identical.
   */
  public static ILcdBounds transformTileBounds(TileSet aTileSet, ILcdGeoReference aFromReference, ILcdGeoReference aToReference) {
    // For the same reference the tile set's own bounds object is returned, not a copy, so callers
    // must not edit it.
    if (ReferenceComparator.isSameReference(aToReference, aFromReference)) {
      return aTileSet.getBounds();
    }
    ReferenceTransformation referenceTransformation = new ReferenceTransformation(aFromReference, aToReference);
    ModelShape tmpBounds = createBounds(aToReference);
    try {
      referenceTransformation.transformBoundsInto(aTileSet.getBounds(), tmpBounds);
    } catch (ViewException e) {
      // A failed transformation yields a zero-sized box at the origin instead of an exception, so
      // callers cannot tell it apart from genuinely empty bounds.
      tmpBounds.move3D(0.0, 0.0, 0.0);
      tmpBounds.setWidth(0.0);
      tmpBounds.setHeight(0.0);
      tmpBounds.setDepth(0.0);
    }
    return tmpBounds;
  }

  /**
   * Transforms the input point in between the input references and returns the result. The original point is not modified.
   *
   * @param aPoint                the original point to transform. Original point is not modified.
   * @param aGeoReference         the reference in which the original point is expressed
   * @param aViewReference        the reference in which to express the result
   * @return the transformed point or the same point if both references are identical.
   * @throws TransformException if the transformation cannot be performed
   */
  public static PointLike transformPoint(PointLike aPoint, ILcdModelReference aGeoReference, ViewReference aViewReference) throws TransformException {
    // Both references are cast to GeoReference, so any other implementation raises
    // ClassCastException here.
    return transformPointBetween(aPoint, (ILcdGeoReference)aGeoReference, (ILcdGeoReference)aViewReference);
  }

  /**
   * Transforms the input point in between the input references and returns the result. The original point is not modified. The reversed operator is used. This
   * can be useful for the getter of locations.
   *
   * @param aPoint                the original point to transform. Original point is not modified.
   * @param aViewReference        the reference in which the original point is expressed
   * @param aGeoReference         the reference in which to express the result
   * @return the transformed point or the same point if both references are identical.
   * @throws TransformException if the transformation cannot be performed
   */
  public static PointLike transformPointReversed(PointLike aPoint, ViewReference aViewReference, ILcdModelReference aGeoReference) throws TransformException {
    return transformPointBetween(aPoint, (ILcdGeoReference)aViewReference, (ILcdGeoReference)aGeoReference);
  }

  /**
   * Transforms the input point in between the input references and returns the result. The original point is not modified.
   *
   * @param aPoint                the original point to transform. Original point is not modified.
   * @param aFromReference         the reference in which the original point is expressed
   * @param aToReference        the reference in which to express the result
   * @return the transformed point or the same point if both references are identical.
   * @throws TransformException if the transformation cannot be performed
   */
  public static PointLike transformPointBetween(PointLike aPoint, ILcdGeoReference aFromReference, ILcdGeoReference aToReference) throws TransformException {
    // For the same reference the input point itself is returned. Otherwise the result is a new
    // vertex of the kind createBoundsFor picks for aToReference.
    if (ReferenceComparator.isSameReference(aFromReference, aToReference)) {
      return aPoint;
    }
    ReferenceTransformation referenceTransformation = new ReferenceTransformation(aFromReference, aToReference);
    Vertex tmpPoint = create3DShape(aToReference);
    referenceTransformation.transformPointInto(aPoint, tmpPoint);
    return tmpPoint;
  }

  /**
   * Transforms the input bounds in between the input references and returns the result. The original bounds are not modified.
   *
   * @param aBounds                the original bounds to transform. Original bounds is not modified.
   * @param aGeoReference         the reference in which the original bounds are expressed
   * @param aViewReference        the reference in which to express the result
   * @return the transformed bounds object or the same bounds if both references are identical.
   * @throws ViewException if the transformation cannot be performed
   */
  public static ILcdBounds transformBounds(ILcdBounds aBounds, ILcdModelReference aGeoReference, ViewReference aViewReference) throws ViewException {
    return transformBoundsBetween(aBounds, (ILcdGeoReference)aGeoReference, (ILcdGeoReference)aViewReference);
  }

  /**
   * Transforms the input bounds in between the input references and returns the result. The original bounds are not modified. The reversed operator is used.
   * This can be useful for the getter of bounds.
   *
   * @param aBounds                the original bounds to transform. Original bounds is not modified.
   * @param aViewReference        the reference in which the original bounds are expressed
   * @param aGeoReference         the reference in which to express the result
   * @return the transformed bounds object or the same bounds if both references are identical.
   * @throws ViewException if the transformation cannot be performed
   */
  public static ILcdBounds transformBoundsReversed(ILcdBounds aBounds, ViewReference aViewReference, ILcdModelReference aGeoReference) throws ViewException {
    return transformBoundsBetween(aBounds, (ILcdGeoReference)aViewReference, (ILcdGeoReference)aGeoReference);
  }

 /**
   * Transforms the input bounds in between the input references and returns the result. The original bounds are not modified.
   *
   * @param aBounds                the original bounds to transform. Original bounds is not modified.
   * @param aFromReference         the reference in which the original bounds are expressed
   * @param aToReference        the reference in which to express the result
   * @return the transformed bounds object or the same bounds if both references are identical.
   * @throws ViewException if the transformation cannot be performed
   */
  public static ILcdBounds transformBoundsBetween(ILcdBounds aBounds, ILcdGeoReference aFromReference, ILcdGeoReference aToReference) throws ViewException {
    // For the same reference the input bounds object itself is returned, not a copy.
    if (ReferenceComparator.isSameReference(aFromReference, aToReference)) {
      return aBounds;
    }
    ReferenceTransformation referenceTransformation = new ReferenceTransformation(aFromReference, aToReference);
    ModelShape tmpBounds = createBounds(aToReference);
    referenceTransformation.transformBoundsInto(aBounds, tmpBounds);
    return tmpBounds;
  }

  /**
   * Returns whether the given bounds in the given reference model is either not geodetic or contained in 360 range.
   *
   * @param aBounds  the bounds to check
   * @param aReference the reference of the bounds
   * @return true if the bounds are contained in the 360 range, false if not.
   */
  public static boolean isWithinGeodeticBounds(ILcdBounds aBounds, ILcdModelReference aReference) {
    if(ReferenceComparator.isGeodeticReference(aReference)) {
      // Non-geodetic references always pass this check.
      return isContainedWithWrap(aBounds);
    }
    return true;
  }

  public static boolean isWithinBounds(ILcdBounds aBounds, ILcdGeoReference aReference) {
    if(ReferenceComparator.isGeodetic(aReference)) {
      return isContainedWithWrap(aBounds);
    }
    return true;
  }

  public static boolean isContainedWithWrap(ILcdBounds aBounds) {
    if (aBounds == null) {
      return false;
    }
    // Geodetic rectangle types are accepted as they are. Any other bounds pass only if contains2D
    // accepts their own location moved 360 to the west. Null bounds give false.
    if(aBounds instanceof GeodeticViewRectangle) {
      return true;
    } else if (aBounds instanceof GeodeticModelRect) {
      return true;
    } else {
      // check whether the location shifted by 360 degrees west still lies within the bounds
      ViewPointShape pointShape = aBounds.getLocation().cloneAs2DEditablePoint();
      pointShape.translate2D(-360, 0);
      return aBounds.contains2D(pointShape);
    }
  }

  /**
   * Returns a Bounds object with normalized data if the specified bounds contains data outside of the reference
   * bounds. If the bounds are within the predefined bounds, the bounds are directly returned. If not, a new Bounds
   * object is created with normalized data.
   *
   * @param aBounds    the bounds to normalize
   * @param aReference the predefined bounds to normalize for
   * @return the normalized bounds object.
   */
  public static ILcdBounds normalizeBounds(ILcdBounds aBounds, ILcdGeoReference aReference) {
    // Non-geodetic references always return aBounds unchanged, and so do geodetic ones when the
    // bounds are already a geodetic rectangle type. Only the remaining cases are copied into a new
    // shape.
    if (isWithinBounds(aBounds, aReference)) {
      return aBounds;
    } else {
      return create2DShapeFrom(aReference, aBounds);
    }
  }

  /**
   * Returns a Bounds object with normalized data if the specified bounds contains data outside of the reference
   * bounds. If the bounds are within the predefined bounds, the bounds are directly returned. If not, a new Bounds
   * object is created with normalized data.
   *
   * @param aBounds    the bounds to normalize
   * @param aReference the predefined bounds to normalize for
   * @return the normalized bounds object.
   */
  public static ILcdBounds normalizeBoundsForRef(ILcdBounds aBounds, ILcdModelReference aReference) {
    if (isWithinGeodeticBounds(aBounds, aReference)) {
      return aBounds;
    } else {
      // The copy is a model rectangle, while normalizeBounds copies into a view rectangle.
      return createBoundsFromFlag(ReferenceComparator.isGeodeticReference(aReference), aBounds);
    }
  }

  /**
   * Returns true if the bounds are equal.
   *
   * @param aBounds1 the first bounds.
   * @param aBounds2 the second bounds.
   *
   * @return true if the bounds are equal, false otherwise.
   */
  public static boolean boundsEqual(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    return boundsEqualWithin(aBounds1, aBounds2, 0);
  }

  /**
   * Returns true if the points are equal within the given tolerance.
   *
   * @param aPoint1 the first point.
   * @param aPoint2 the second point.
   *
   * @return true if the points are equal, false otherwise.
   */
  public static boolean pointsEqualWithin2D(PointLike aPoint1, PointLike aPoint2, double aTolerance) {
    return (Math.abs(aPoint1.getX() - aPoint2.getX()) <= aTolerance) && (Math.abs(aPoint1.getY() - aPoint2.getY()) <= aTolerance);
  }

  /**
   * Returns true if the points are equal within the given tolerance.
   *
   * @param aPoint1 the first point.
   * @param aPoint2 the second point.
   *
   * @return true if the points are equal, false otherwise.
   */
  public static boolean pointsEqualWithin3D(PointLike aPoint1, PointLike aPoint2, double aTolerance) {
    return (Math.abs(aPoint1.getX() - aPoint2.getX()) <= aTolerance) && (Math.abs(aPoint1.getY() - aPoint2.getY()) <= aTolerance) &&
           (Math.abs(aPoint1.getZ() - aPoint2.getZ()) <= aTolerance);
  }

  /**
   * Returns true if the bounds are equal within the given tolerance.
   *
   * @param aBounds1 the first bounds.
   * @param aBounds2 the second bounds.
   *
   * @return true if the bounds are equal, false otherwise.
   */
  public static boolean boundsEqualWithin(ILcdBounds aBounds1, ILcdBounds aBounds2, double aTolerance) {
    // Two nulls count as equal, and one null does not. Only x, y, width and height are compared; z
    // and depth are ignored. A tolerance of 0 means exact equality, and NaN values never compare
    // equal.
    if (aBounds1 == null || aBounds2 == null) {
      return aBounds1 == aBounds2;
    }
    return (Math.abs(aBounds1.getLocation().getX() - aBounds2.getLocation().getX()) <= aTolerance)
           && (Math.abs(aBounds1.getLocation().getY() - aBounds2.getLocation().getY()) <= aTolerance)
           && (Math.abs(aBounds1.getWidth() - aBounds2.getWidth()) <= aTolerance)
           && (Math.abs(aBounds1.getHeight() - aBounds2.getHeight()) <= aTolerance)
        ;
  }

  /**
   * Returns the scale factor for the given view reference.
   *
   * @param aViewReference a view reference.
   *
   * @return the scale factor.
   */
  public static double getScaleFactor(ViewReference aViewReference) {
    return getScaleOf(aViewReference);
  }

  /**
   * Returns the scale factor for the given model reference.
   *
   *
   * @param aFromViewReference the from reference.
   *
   * @return the scale factor.
   */
  public static double getScaleFactorForRef(ILcdModelReference aFromViewReference) {
    return getScaleOf(aFromViewReference);
  }

  /**
   * Returns the scale factor for the given geo reference.
   */
  public static double getScale(ILcdGeoReference aGeoReference) {
    return getScaleOf(aGeoReference);
  }

  private static double getScaleOf(Object o) {
    // References without a scale factor, null included, get 1.0, so callers can always multiply by
    // the result.
    if (o instanceof ScaleFactorReference) {
      return ((ScaleFactorReference) o).getScaleFactor();
    } else if (o instanceof ScaleFactorModelReference) {
      return ((ScaleFactorModelReference) o).getScaleFactor();
    }
    return 1.0;
  }

  /**
   * Helper method for correctly rethrowing any kind of Throwable as an IOException. IOExceptions will be
   * rethrown as IOExceptions, runtime exceptions and errors will be rethrown as they are,
   * other exceptions will be wrapped in an IOExceptions.
   *
   * @param aThrowable a throwable.
   *
   * @throws java.io.IOException an IO exception
   */
  public static void rethrowAsIOException(Throwable aThrowable) throws IOException {
    // Every branch throws, so this method never returns normally. Checked exceptions other than
    // IOException are wrapped in an IOException with no message and the original set as its cause.
    if (aThrowable instanceof IOException) {
      throw ((IOException) aThrowable);
    } else if (aThrowable instanceof RuntimeException) {
      throw ((RuntimeException) aThrowable);
    } else if (aThrowable instanceof Error) {
      throw ((Error) aThrowable);
    } else {
      final IOException ioeException = new IOException();
      ioeException.initCause(aThrowable);
      throw ioeException;
    }
  }

  /**
   * Returns the index of the given coverage in the given tile set.
   * @param aTileSet the tile set.
   * @param aCoverage the coverage.
   * @return the index of the given coverage or -1.
   */
  public static int indexOfCoverage(TileSet aTileSet, FeatureCoverage aCoverage) {
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      // Coverages are compared by identity, and -1 means the coverage is not in this tile set.
      if (aTileSet.getTileSetCoverage(i) == aCoverage) {
        return i;
      }

    }
    return -1;
  }

  public static ViewGeometry getEditableBounds(ILcdGeoReference aGeoReference) {
    // When a provider claims bounds but returns null, the call recurses with null. Null matches
    // neither instanceof test, so the recursion stops at the model rectangle fallback after one
    // step.
    if (aGeoReference instanceof ViewBoundsProvider && ((ViewBoundsProvider) aGeoReference).isBoundsAvailable()) {
      ViewGeometry bounds = ((ViewBoundsProvider) aGeoReference).get2DEditableBounds();
      if(bounds == null) {
         return getEditableBounds(null);
      }
      return bounds;
    } else if (aGeoReference instanceof WorldReference) {
      // The whole globe: longitude -180 with width 360, and latitude -90 with height 180.
      return new GeodeticViewRectangle(-180, -90, 360, 180);
    } else {
      double l = 8.988465674311579E307;
      // A cube centred on the origin with edge l, running from -l/2 to l/2 on every axis.
      return new ModelRect(-l/2, -l/2, -l/2, l, l, l);
    }
  }

  /**
   * Returns <code>true</code> if the tile index <code>aLevel</code>, <code>aColumn</code>, <code>aRow</code>
   * is the index of <code>aTile</code>, or lies within <code>aTile</code> on a deeper level.
   */
  public static boolean isTileAt(Tile aTile, int aLevel, long aColumn, long aRow) {
    return isTileContained(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aLevel, aColumn, aRow);
  }

  /**
   * Returns <code>true</code> if <code>aOtherTileIdx</code> is equal to <code>aTileIdx</code>, or lies within
   * the area of <code>aTileIdx</code> on a deeper level.
   *
   * @param aTileIdx the containing tile index
   * @param aOtherTileIdx the tile index to compare
   */
  public static boolean isSameTileIndex(TileIndex aTileIdx, TileIndex aOtherTileIdx) {
    // Despite the name, this is also true when aOtherTileIdx is a descendant of aTileIdx, not only
    // when it is equal.
    return TileUtils.isTileContained(aTileIdx.getLevel(), aTileIdx.getColumn(), aTileIdx.getRow(), aOtherTileIdx.getLevel(), aOtherTileIdx.getColumn(), aOtherTileIdx.getRow());
  }

  private static boolean isTileContained(int aExpectedTileLevel, long aExpectedTileColumn, long aExpectedTileRow, int aContainedTileLevel, long aContainedTileColumn, long aContainedTileRow) {
    int levelShift = aContainedTileLevel - aExpectedTileLevel;
    // A tile contains another when the other lies at the same level or deeper and both indices
    // shifted right by the level difference match. For example, level 2 column 1 contains level 4
    // columns 4 to 7, because 5 >> 2 is 1, but not column 8, because 8 >> 2 is 2. A negative
    // shift, meaning the contained tile is shallower, gives false.
    return levelShift >= 0 && (aContainedTileColumn >> levelShift) == aExpectedTileColumn && (aContainedTileRow >> levelShift) == aExpectedTileRow;
  }

  /**
   * Gets the index of the given tile set at the given level that contains this point.
   *
   * @param aTileSet the tile set for which to calculate the index
   * @param aPoint   the point
   * @param aLevel   the level on which to find the containing tile
   * @return the tile index, or null if the point lies outside the bounds of the tile set
   */
  public static TileIndex getTileIndexAt(TileSet aTileSet, PointLike aPoint, int aLevel) {
    ILcdBounds bounds = aTileSet.getBounds();
    if (!bounds.contains2D(aPoint)) {
      return null;
    }

    double x = aPoint.getX() - bounds.getLocation().getX();
    double y = aPoint.getY() - bounds.getLocation().getY();
    final long tileColumnCount = aTileSet.getTileColumnCount(aLevel);
    final long tileRowCount = aTileSet.getTileRowCount(aLevel);

    // A point on the far edge gives x / width equal to 1, which makes the index equal to the
    // count. The clamp pulls it back to the last tile: with width 360, 4 columns and x 360, the
    // index 4 becomes 3. Unlike the range methods, the counts here are taken at aLevel directly.
    long column = MathUtil.clamp((long) Math.floor((x / bounds.getWidth()) * tileColumnCount), 0, tileColumnCount - 1);
    long row = MathUtil.clamp((long) Math.floor((y / bounds.getHeight()) * tileRowCount), 0, tileRowCount - 1);
    return new TileIndex(aLevel, column, row);
  }

  public static boolean isSameOrParentTile(Tile aTile1, Tile aTile2) {
    // Tiles are compared by identity and only one step of getUnderlyingTile is followed in each
    // direction. Two nulls count as the same tile.
    if (aTile1 == aTile2) {
      return true;
    } else if (aTile1 == null || aTile2 == null) {
      return false;
    } else {
      // A tile counts as the same as a tile it directly wraps, in either direction.
      return aTile1.getUnderlyingTile() == aTile2 || aTile1 == aTile2.getUnderlyingTile();
    }
  }

  public static boolean isTileWithFlag(Tile aTile) {
    // The internal Tile type is written out in full because the imported Tile is a different type
    // with the same simple name. Any other Tile gives false.
    return aTile instanceof com.luciad.internal.earth.tile.Tile && (((com.luciad.internal.earth.tile.Tile) aTile).isDerivedValid());
  }

  public static boolean isSameTileLinked(com.luciad.internal.earth.tile.Tile aTile1, com.luciad.internal.earth.tile.Tile aTile2) {
    return TileUtils.isSameOrParentTile(aTile1, aTile2);
  }

  public static int nextPowerOfTwo(int aNumber) {
    // Decrementing first makes exact powers of two map to themselves. For example, 5 becomes 4,
    // then the ORs smear the high bit down to 7, and the increment gives 8; 8 becomes 7, then 8
    // again. An input of 0 or any negative value returns 0, and inputs above 2^30 wrap to
    // Integer.MIN_VALUE.
    aNumber--;
    aNumber |= aNumber >>> 1;
    aNumber |= aNumber >>> 2;
    aNumber |= aNumber >>> 4;
    aNumber |= aNumber >>> 8;
    aNumber |= aNumber >>> 16;
    aNumber++;
    return aNumber;
  }

  public static boolean isPowerOfTwo(int aNumber) {
    // 0 also passes this test, and so does Integer.MIN_VALUE.
    return (aNumber & (aNumber - 1)) == 0;
  }
}
