package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.earth.grid.GridBounds;
import com.luciad.internal.earth.grid.TileGrid;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.model.ModelContainer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.MutableBounds;
import com.luciad.shape.shape3D.MutablePoint;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for tile grids, tile ranges, bounds and shapes.
 */
public final class FocusPointHelper {
  private FocusPointHelper() {
  }

  /**
   * Returns the tile at the given point, if any.
   *
   * @param level The 0-based pyramid level.
   * @param p     The x coordinate of the point for which the tile must be determined.
   * @param q     The y coordinate of the point for which the tile must be determined.
   * @return The tile at the given point, or null if there is no tile.
   */
  public static TileIndex tileAtPoint(int level, TileGrid grid, double p, double q) {
    // Points the grid does not interact with yield null, which callers must handle.
    if (!grid.interacts2D(p, q, 0, 0)) {
      return null;
    } else {
      return pointToTile(level, grid, p, q);
    }
  }

  /**
   * A point exactly on the grid's maximum edge yields an index equal to the count; it is moved
   * back one so it lands in the last tile. x is normalized before that comparison, y is compared
   * as given.
   */
  public static TileIndex pointToTile(int level, TileGrid grid, double p, double q) {
    long ny = grid.getColumnAt(level, q);
    long nx = grid.getRowAt(level, p);

    double cx = grid.normalizeX(p, false);
    if (nx == grid.getRowCount(level) && cx == grid.getMaxX())
      --nx;

    if (ny == grid.getColumnCount(level) && q == grid.getMaxY())
      --ny;

    return TileIndexes.create(level, ny, nx);
  }

  /**
   * Returns the tile range for the given shape. If the shape does not intersect the grid bounds, an empty tile range is returned.
   *
   * @param level The 0-based pyramid level.
   * @param shape The shape for which the tile ranges must be determined. The shape must be expressed
   *              in the same reference as the grid.
   * @return The tile range for the given shape.
   * @see TileGrid
   */
  public static TileRange tileRangeForShape(int level, TileGrid grid, com.luciad.shape.ILcdBounds shape) {
    boolean wrapx = grid.isWrapAround();
    double minx = grid.getMinX();
    double miny = grid.getMinY();
    double maxx = grid.getWidth();
    double maxy = grid.getHeight();
    // A null shape or one outside the grid yields the empty range, level -1.
    if (shape == null || !shape.interacts2D(minx, miny, maxx, maxy)) {
      return new TileRange();
    } else {
      GridBounds bounds = grid.toGridBounds(shape);

      TileIndex min = tileAtPoint(level, grid, bounds.getMinX(), bounds.getMinY());
      TileIndex max = tileAtPoint(level, grid, bounds.getMaxX(), bounds.getMaxY());

      // a wrapping shape at least a tile wide whose corners fall in the same row
      // -> extend the range so it covers all rows
      long nrTiles = grid.getRowCount(level);
      if (wrapx && min.getRow() == max.getRow() && bounds.getMaxX() - bounds.getMinX() >= maxx / nrTiles) {
        // Example: 4 tiles and min row 2 give lower (2 + 4 - 1) % 4 = 1, so the range wraps from
        // row 2 through 3 and 0 to 1, all four rows.
        long lower = (min.getRow() + nrTiles - 1) % nrTiles;
        max = TileIndexes.create(max.getLevel(), max.getColumn(), lower);
      }

      return new TileRange(min, max, nrTiles);
    }
  }

  /**
   * Range at the deeper level covered by one tile; each level down doubles both indexes. A level-1
   * tile at column 1, row 0 maps at level 3 to columns 4 to 7 and rows 0 to 3. A level above the
   * tile's level throws.
   */
  public static TileRange tileRangeOfTile(int level, TileGrid grid, TileIndex tile) {
    int shift = level - tile.getLevel();
    if (shift < 0) {
      throw new IllegalArgumentException("Level must be larger than tile's level: " + tile);
    }
    long minX = tile.getColumn() << shift;
    long minY = tile.getRow() << shift;
    long endX = ((tile.getColumn() + 1) << shift) - 1;
    long endY = ((tile.getRow() + 1) << shift) - 1;
    return new TileRange(TileIndexes.create(level, minX, minY), TileIndexes.create(level, endX, endY), grid.getRowCount(level));
  }

  public static com.luciad.shape.ILcdPolygon withOrientation(com.luciad.shape.ILcdPolygon path, int orientation) {
    // The path itself is returned when it already has the requested orientation, otherwise a
    // reversed polygon.
    if (path.getOrientation() != orientation) {
      return com.luciad.internal.shape.shape2D.PolygonUtil.reversed(path);
    } else {
      return path;
    }
  }

  public static Envelope2D createBoundsFromPoints(com.luciad.reference.ILcdGeoReference reference, com.luciad.internal.fusion.core.points.PointList points) {
    // The envelope starts at the first point, so the list must hold at least one point.
    ILcdPoint first = points.getPoint(0);
    Envelope2D bounds = createPointBounds(reference, first.getX(), first.getY());
    for (int i = 1; i < points.getPointCount(); i++) {
      ILcdPoint point = points.getPoint(i);
      bounds.extendTo(point.getX(), point.getY());
    }
    return bounds;
  }

  public static Envelope2D createPointBounds(com.luciad.reference.ILcdGeoReference reference, double x, double y) {
    // Geodetic references get lon/lat bounds, all others x/y bounds.
    if (com.luciad.internal.reference.format.GeoReferenceUtil.isGeodetic(reference)) {
      return new PreciseLonLatBounds(x, y, x, y);
    } else {
      return new PreciseXYBounds(x, y, x, y);
    }
  }

  /**
   * Collections and polygons take the interpolation of their first element; shapes without one
   * fall back to geodesic for geodetic references, linear otherwise.
   */
  public static String interpolationOf(com.luciad.shape.ILcdShape shape, com.luciad.reference.ILcdGeoReference ref) {
    if (shape instanceof com.luciad.shape.ILcdPolyline) {
      com.luciad.shape.ILcdPolyline lineString = (com.luciad.shape.ILcdPolyline) shape;
      return lineString.getInterpolation();
    } else if (shape instanceof com.luciad.shape.ILcdShapeList) {
      com.luciad.shape.ILcdShapeList multi = (com.luciad.shape.ILcdShapeList) shape;
      return interpolationOf(multi.getShape(0), ref);
    } else if (shape instanceof com.luciad.shape.ComplexPolygon) {
      com.luciad.shape.ComplexPolygon ring = (com.luciad.shape.ComplexPolygon) shape;
      return interpolationOf(ring.getPolygon(0), ref);
    } else if (shape instanceof com.luciad.shape.AreaShape) {
      com.luciad.shape.AreaShape area = (com.luciad.shape.AreaShape) shape;
      return interpolationOf(area.getExterior(), ref);
    }

    return com.luciad.internal.reference.format.GeoReferenceUtil.isGeodetic(ref) ? "geodesic" : "linear";
  }

  public static com.luciad.shape.ILcdBounds boundsOf(com.luciad.shape.ILcdShapeList multi) {
    // An empty list gives empty XY bounds; a single element returns that element's bounds as they
    // are.
    if (multi.getShapeCount() == 0) {
      return new com.luciad.shape.shape2D.TLcdXYBounds();
    } else if (multi.getShapeCount() == 1) {
      return multi.getShape(0).getBounds();
    } else {
      // take union of the bounds of all elements
      MutableBounds bounds = null;
      for (int i = 0; i < multi.getShapeCount(); i++) {
        com.luciad.shape.ILcdShape element = multi.getShape(i);
        if (bounds == null) {
          // The first element's bounds are cloned as editable bounds and the others are merged
          // into that clone.
          bounds = element.getBounds().cloneAs3DEditableBounds();
        } else {
          bounds.extendWith(element.getBounds());
        }
      }
      return bounds;
    }
  }

  public static TileGrid tileGeometry(PyramidModel pyramid) {
    return new TileGrid(pyramid.getReference(), pyramid.getBounds2().getLocation().getX(), pyramid.getBounds2().getLocation().getY(), pyramid.getBounds2().getWidth(),
                 pyramid.getBounds2().getHeight(), pyramid.getStartTime(), pyramid.getEndTime());
  }

  public static ILcdPoint centerOf(com.luciad.shape.ILcdShape shape) {
    com.luciad.shape.ILcdBounds bounds = shape.getBounds();
    // The center is the bounds location moved by half the width, height and depth.
    MutablePoint result = bounds.getLocation().cloneAs3DEditablePoint();
    result.translate3D(bounds.getWidth() / 2.0, bounds.getHeight() / 2.0, bounds.getDepth() / 2.0);
    return result;
  }

  public static <T extends com.luciad.model.ILcdModel> List<T> flattenModels(T model) {
    List<T> result = new ArrayList<T>();
    collectModels(model, result);
    return result;
  }

  @SuppressWarnings("unchecked")
  private static <T extends com.luciad.model.ILcdModel> void collectModels(T model, List<T> result) {
    // Depth-first, each model before its children; a container's models are assumed to be of type
    // T.
    result.add(model);
    if (model instanceof ModelContainer) {
      ModelContainer cm = (ModelContainer) model;
      for (int i = 0; i < cm.modelCount(); i++) {
        collectModels((T) cm.getModel(i), result);
      }
    }
  }

  public static boolean doublesEqual(double a, double b) {
    // Exact comparison without tolerance: NaN never equals itself, and 0.0 equals -0.0.
    return a == b;
  }

  public static boolean pointsEqual(ILcdPoint a, ILcdPoint b) {
    return doublesEqual(a.getX(), b.getX())
           && doublesEqual(a.getY(), b.getY());
  }
}
