package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.ILcdFilter;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * <p/>
 * A collection of octree cell and PointTile helper methods.
 */
public class TLinOctreeUtil {

  /**
   * Earth defined in EPSG:WGS84.
   */
  static final ILcdBounds ROOT_BOUNDS = new TLcdLonLatHeightBounds(-180.0, -90.0, -4.0E6, 360.0, 180.0, 2.0E7);

  /**
   * The number of longitudinal cells in the initial (0) octree level.
   */
  public static final long ROOT_X_CELLS = 4;

  /**
   * The number of latitudinal cells in the initial (0) octree level.
   */
  public static final long ROOT_Y_CELLS = 2;

  /**
   * The number of altitudinal cells in the initial (0) octree level.
   */
  public static final long ROOT_Z_CELLS = 1;

  //Lower case names of the properties accepted by the default property filter.
  private static final Set<String> SUPPORTED_PROPERTY_NAMES = new HashSet<String>(Arrays.asList(
      "height", "intensity", "returnnumber", "classification",
      "time", "color", "nir"
  ));

  /**
   * Returns the estimated resolution at the provided cell.
   *
   * @param upgradeResolution whether to estimate the resolution at the level holding the most tiles
   * @param cellKey           the cell to calculate the resolution for
   * @param store             the tiled point cloud store
   * @return the estimated point resolution
   */
  public static double estimateResolution(boolean upgradeResolution, TileIndex cellKey, PointCloudStore store) {
    // With upgradeResolution false, the resolution is taken at the given cell itself.
    PointCloudMetadata metadata = store.getStoreInfo();

    if (upgradeResolution) {
      // This is the first level with the largest tile count. It is 0 when the array is empty or
      // holds no positive count.
      int minLevelWithData = indexOfMax(metadata.getTilesPerLevel());
      //Ensure estimation cell is valid
      if (minLevelWithData == 0) {
        // Level 0 also results when no level holds tiles, so getLeafSize() - 1 is used as the
        // estimation level instead.
        minLevelWithData = metadata.getLeafSize() - 1;
      } else if (minLevelWithData < cellKey.getLevel()) {
        // The estimate is never made at a level coarser than the given cell.
        minLevelWithData = cellKey.getLevel();
      }

      // Only levels above 1 are stepped up from, so the chosen cell is at least level 1. Otherwise
      // the given cell is kept, unless a single processed file allows a whole-bounds estimate.
      if (minLevelWithData > 1) {
        //Use the cell one level above that level which contains the center of the given cell
        cellKey = cellAt(cellBounds(cellKey).getCenter(), minLevelWithData - 1);
      } else if (metadata.getProcessedFileCount() == 1) {
        //only have one file, use the full bounds as the estimate instead
        return boundsResolution(metadata.getBounds(), metadata.getTreeDepth());
      }
    }
    return cellResolution(cellKey, metadata.getTreeDepth());
  }

  /**
   * Strict > keeps the earliest index on ties.
   */
  private static int indexOfMax(int[] tilesPerLevel) {
    int max = 0;
    int maxIdx = 0;
    for (int i = 0; i < tilesPerLevel.length; i++) {
      int el = tilesPerLevel[i];
      if (el > max) {
        maxIdx = i;
        max = el;
      }
    }
    return maxIdx;
  }

  /**
   * Half the east-west geodesic width of the cell at its middle latitude, divided by
   * maxResolution. A null cell falls back to the equatorial estimate.
   */
  private static double cellResolution(TileIndex cell, double maxResolution) {
    if (cell == null) {
      return equatorialResolution(maxResolution);
    }
    ILcdBounds bounds = cellBounds(cell);
    //geodesic distance across the cell at its middle latitude:
    double cellResolutionMeters = TLcdEllipsoid.DEFAULT.geodesicDistance(
      bounds.getMinX(), bounds.getMinY() + bounds.getHeight() / 2.0,
      bounds.getMaxX(), bounds.getMinY() + bounds.getHeight() / 2.0);
    return cellResolutionMeters / maxResolution / 2.0;
  }

  private static double boundsResolution(ILcdBounds bounds, double treeDepth) {
    //geodesic distance across the bounds at their middle latitude:
    double boundsResolutionMeters = TLcdEllipsoid.DEFAULT.geodesicDistance(
      bounds.getMinX(), bounds.getMinY() + bounds.getHeight() / 2.0,
      bounds.getMaxX(), bounds.getMinY() + bounds.getHeight() / 2.0);
    return boundsResolutionMeters / treeDepth / 2.0;
  }

  private static double equatorialResolution(double maxResolution) {
    return 4.0030801910571860E7 / maxResolution / 4.0 / 2.0;
  }

  /**
   * Returns the bounds [minX, minY, minZ, width, height, depth] of an {@code TileIndex}, in WGS84 coordinates.
   *
   * @param cellKey the {@code TileIndex} to get the bounds for
   * @return the bounds of the {@code TileIndex} in WGS84 coordinates
   */
  public static ILcdBounds cellBounds(TileIndex cellKey) {
    ILcdBounds rootBounds = ROOT_BOUNDS;
    int level = cellKey.getLevel();

    // Each level doubles the cell count along every axis, starting from the 4 x 2 x 1 root grid.
    // xCellCount overflows a long from level 61 up.
    long levelMultiplier = 1L << level;

    long xCellCount = ROOT_X_CELLS * levelMultiplier;
    long yCellCount = ROOT_Y_CELLS * levelMultiplier;
    long zCellCount = ROOT_Z_CELLS * levelMultiplier;

    // The key must lie inside its level's grid. This is checked only when assertions are enabled.
    assert cellKey.getColumn() < xCellCount;
    assert cellKey.getRow() < yCellCount;
    assert cellKey.getDepth() < zCellCount;

    // Example for level 2, cell (5, 3, 1): width 360 / 16 = 22.5, height 180 / 8 = 22.5, depth
    // 2.0E7 / 4 = 5.0E6. That gives minX -67.5, minY -22.5, minZ 1.0E6.
    double width = rootBounds.getWidth() / xCellCount;
    double height = rootBounds.getHeight() / yCellCount;
    double depth = rootBounds.getDepth() / zCellCount;

    double minX = rootBounds.getMinX() + width * cellKey.getColumn();
    double minY = rootBounds.getMinY() + height * cellKey.getRow();
    double minZ = rootBounds.getMinZ() + depth * cellKey.getDepth();

    return new TLcdLonLatHeightBounds(minX, minY, minZ, width, height, depth);
  }

  /**
   * Returns an endless iterator of cells for a given point.
   *
   * @param point the point to generate cells for
   * @return an endless {@code Iterator<TileIndex>} for all cells corresponding to the given {@code ILcdPoint}.
   * This iterator is ordered by increasing cell level, meaning coarser cells are returned first.
   */
  public static Iterator<TileIndex> cellIterator(ILcdPoint point) {
    return new OctreeCellIterator(point);
  }

  static TileIndex cellAt(ILcdPoint point, int level) {
    // The point is wrapped and clamped first, so the computed indices stay inside the level grid.
    return cellOf(level, wrapLongitude(point), wrapLatitude(point), clampAltitude(point));
  }

  static double wrapLongitude(ILcdPoint point) {
    assert point.getX() <= 360.0;
    assert point.getX() >= -180.0;

    double wrapLongitude = TLcdLonLatCoord.normalizeLon(point.getX());
    // +180 is mapped to -180, because at the east edge cellOf would otherwise give index
    // xCellCount, one past the grid.
    return wrapLongitude == 180.0 ? -180.0 : wrapLongitude;
  }

  static double wrapLatitude(ILcdPoint point) {
    assert point.getY() <= 90.0;
    assert point.getY() >= -90.0;

    double wrapLatitude = TLcdLonLatCoord.normalizeLat(point.getY());
    // Likewise 90 is mapped to -90, so the latitude index stays below yCellCount.
    return wrapLatitude == 90.0 ? -90.0 : wrapLatitude;
  }

  static double clampAltitude(ILcdPoint point) {
    // The top is clamped 1 mm below the maximum so the z index stays below zCellCount. Points
    // below -4.0E6 fall into the bottom layer.
    return MathUtil.clamp(point.getZ(), ROOT_BOUNDS.getMinZ(), ROOT_BOUNDS.getMaxZ() - 1e-3);
  }

  /**
   * Indices come from truncation toward zero. Inputs outside ROOT_BOUNDS give negative or
   * out-of-grid indices. Example at level 1: longitude 10 gives 190 * 8 / 360 = 4.22, so x is 4.
   * Latitude -30 gives 60 * 4 / 180 = 1.33, so y is 1. Altitude 0 gives 4.0E6 * 2 / 2.0E7 = 0.4,
   * so z is 0.
   */
  static TileIndex cellOf(int level, double longitude, double latitude, double altitude) {
    return cell(
        level,
        (long) ((longitude - ROOT_BOUNDS.getMinX()) * (ROOT_X_CELLS * (1L << level)) / ROOT_BOUNDS.getWidth()),
        (long) ((latitude - ROOT_BOUNDS.getMinY()) * (ROOT_Y_CELLS * (1L << level)) / ROOT_BOUNDS.getHeight()),
        (long) ((altitude - ROOT_BOUNDS.getMinZ()) * (ROOT_Z_CELLS * (1L << level)) / ROOT_BOUNDS.getDepth())
    );
  }

  /**
   * An octree cell: x is the tile column, y its row and z its depth.
   */
  static TileIndex cell(int level, long x, long y, long z) {
    return TileIndex.create3D(level, y, x, z);
  }

  /**
   * Returns the child cells of the given cell, one for each octant.
   *
   * @param parent the center of the octant subdivision.
   * @return a map of child cells, one for each octant.
   */
  public static Map<Octant, TileIndex> childCells(TileIndex parent) {
    // A child index is twice the parent index, plus 1 on the right, front or top side. Example:
    // parent level 1, x 3, y 0, z 0 has children at level 2 with x 6 or 7, y 0 or 1, z 0 or 1.
    int level = parent.getLevel() + 1;
    long parentX = 2 * parent.getColumn(); //left side
    long parentY = 2 * parent.getRow(); //back side
    long parentZ = 2 * parent.getDepth(); //bottom side
    // The EnumMap iterates in Octant declaration order.
    Map<Octant, TileIndex> result = new EnumMap<>(Octant.class);
    for (Octant octant : Octant.values()) {
      result.put(octant, cell(level,
                                          octant.rightSide ? parentX + 1 : parentX,
                                          octant.frontSide ? parentY + 1 : parentY,
                                          octant.topSide ? parentZ + 1 : parentZ));
    }
    return result;
  }

  /**
   * Returns the octant from the first cell between the second cell.
   */
  public static Octant octantBetweenCells(TileIndex fromCell, TileIndex cell) {
    // fromCell's center is the point and cell's center is the split, so the result tells where
    // fromCell lies relative to cell.
    return octantOfPoints(cellBounds(fromCell).getCenter(), cellBounds(cell).getCenter());
  }

  /**
   * Returns the octant of the point in the given cell.
   */
  public static Octant octantOfPointInCell(ILcdPoint point, TileIndex cell) {
    return octantOfPoints(point, cellBounds(cell).getCenter());
  }

  /**
   * Returns the octant of the point in relation to the given subdivision center.
   */
  public static Octant octantOfPoints(ILcdPoint point, ILcdPoint subdivideCenter) {
    // Only the point is wrapped and clamped; the center is compared as given. Values equal to the
    // center go to the right, front or top side.
    double wrapLongitude = wrapLongitude(point);
    double wrapLatitude = wrapLatitude(point);
    double clampAltitude = clampAltitude(point);
    if (clampAltitude >= subdivideCenter.getZ()) {
      if (wrapLatitude >= subdivideCenter.getY()) {
        if (wrapLongitude >= subdivideCenter.getX()) {
          return Octant.RIGHT_FRONT_TOP;
        }
        return Octant.LEFT_FRONT_TOP;
      }
      if (wrapLongitude >= subdivideCenter.getX()) {
        return Octant.RIGHT_BACK_TOP;
      }
      return Octant.LEFT_BACK_TOP;
    }
    if (wrapLatitude >= subdivideCenter.getY()) {
      if (wrapLongitude >= subdivideCenter.getX()) {
        return Octant.RIGHT_FRONT_BOTTOM;
      }
      return Octant.LEFT_FRONT_BOTTOM;
    }
    if (wrapLongitude >= subdivideCenter.getX()) {
      return Octant.RIGHT_BACK_BOTTOM;
    }
    return Octant.LEFT_BACK_BOTTOM;
  }

  //<editor-fold desc="Morton Ordering" defaultstate="collapsed">
  static int compareMortonPoints(ILcdPoint point, ILcdPoint otherPoint) {
    // At level 30, x indices use up to 32 bits, y up to 31 and z up to 30.
    return compareMorton(cellAt(point, 30), cellAt(otherPoint, 30));
  }

  /**
   * Compares the given cells according to Morton Ordering.
   *
   * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the
   * specified object.
   */
  static int compareMorton(TileIndex mortonCell1, TileIndex mortonCell2) {
    // Only the axis whose indices differ in the highest bit is compared. On a tie at the same bit
    // the earlier axis wins, so x ranks above y and y above z. Equal keys compare on x and return
    // 0.
    int dimension = 0;
    long differenceBit = 0;
    for (int currentDimension = 0; currentDimension < 3; currentDimension++) {
      long diff1 = mortonComponent(mortonCell1, currentDimension);
      long diff2 = mortonComponent(mortonCell2, currentDimension);
      long xorVal = diff1 ^ diff2;

      if (hasHigherDifferenceBit(differenceBit, xorVal)) {
        dimension = currentDimension;
        differenceBit = xorVal;
      }
    }

    return Long.compare(mortonComponent(mortonCell1, dimension), mortonComponent(mortonCell2, dimension));
  }

  private static long mortonComponent(TileIndex cell, int dimension) {
    long value;
    switch (dimension) {
      case 0:
        value = cell.getColumn();
        break;
      case 1:
        value = cell.getRow();
        break;
      case 2:
        value = cell.getDepth();
        break;
      default:
        throw new RuntimeException(
            "This method only supports 3 dimensions [0..2], but was given dimension " + dimension);
    }
    return value;
  }

  /**
   * This is true when xorVal's highest set bit is above differenceBit's. Example: 4 and 6 share
   * their top bit, so 4 < 6 holds but 4 ^ 6 = 2 is not above 4, giving false.
   */
  private static boolean hasHigherDifferenceBit(long differenceBit, long xorVal) {
    return differenceBit < xorVal && differenceBit < (differenceBit ^ xorVal);
  }
  //</editor-fold>

  /**
   * Returns the estimated byte size of a {@link PointTile}.
   *
   * @param tile the tile to estimate to size of
   * @return the estimated byte size
   */
  public static long estimateByteSize(PointTile tile) {
    // Encoded bytes, when present, give the exact size.
    if (tile.getBytes() != null) {
      return tile.getBytes().length;
    }

    // The per-point estimate is multiplied by the point count, then scaled by tile type.
    long pointSize = TLinOctreeUtil.estimatePointSize(tile.getPoints().getDataType())
                     * tile.getPoints().size();

    // MutableTile, VoxelTile and GridTile (the tiler's tiles) are not built: matched by name.
    switch (tile.getClass().getSimpleName()) {
      case "MutableTile":
        return (long) (pointSize * 1.15);
      case "VoxelTile":
        return 2 * pointSize;
      case "GridTile":
        return 4 * pointSize;
      default:
        return 3 * pointSize;
    }
  }

  /**
   * Returns the estimated size of a single point of given type.
   *
   * @param pointType the point datamodel type
   * @return the estimated byte size
   */
  public static long estimatePointSize(TLcdDataType pointType) {
    // Every point starts at 24 bytes before its properties. Example: a Double and a Color property
    // give 24 + 8 + 4 = 36.
    long size = 24;
    for (TLcdDataProperty property : pointType.getProperties()) {
      Class<?> instanceClass = property.getType().getInstanceClass();
      if (instanceClass == Double.class || instanceClass == Long.class) {
        size += 8;
      } else if (instanceClass == Float.class || instanceClass == Integer.class) {
        size += 4;
      } else if (instanceClass == Color.class) {
        size += 4;
      } else if (instanceClass == Short.class) {
        size += 2;
      } else if (instanceClass == Byte.class) {
        size += 1;
      } else {
        //Any other object is approximated as 8 bytes
        size += 8;
      }
    }

    return size;
  }

  /**
   * Returns a filter that accepts the primitive, non-nullable properties with a supported name.
   *
   * @return a filter for the supported primitive non-nullable properties.
   */
  @SuppressWarnings("ConstantConditions")
  public static ILcdFilter<TLcdDataProperty> defaultSupportedProperties() {
    //The filter is made Serializable through the intersection cast.
    return (ILcdFilter<TLcdDataProperty> & Serializable) ltsProperty -> ltsProperty.getType().isPrimitive() && !ltsProperty.isNullable() && SUPPORTED_PROPERTY_NAMES.contains(ltsProperty.getName().toLowerCase());
  }

  /**
   * The eight level-0 cells, x outermost and z innermost: (0,0,0), (0,1,0), (1,0,0), ending with
   * (3,1,0).
   */
  public static List<TileIndex> rootCells() {
    List<TileIndex> result = new ArrayList<>();
    for (int x = 0; x < ROOT_X_CELLS; x++) {
      for (int y = 0; y < ROOT_Y_CELLS; y++) {
        for (int z = 0; z < ROOT_Z_CELLS; z++) {
          result.add(cell(0, x, y, z));
        }
      }
    }
    return result;
  }

  /**
   * <p> Returns the point type of the first root cell tile that is present. </p>
   *
   * @param store the {@code PointCloudStore} to get the {@code TLcdDataType} from
   * @return the point type of the first root cell tile in the {@code PointCloudStore}, or {@code null} if no root
   * cell has a tile
   */
  public static TLcdDataType findDataType(PointCloudStore store) {
    // Root cells are tried in rootCells order; the first one with a stored tile decides the type.
    for (TileIndex rootCell : TLinOctreeUtil.rootCells()) {
      Optional<?> pointTile = store.loadPoints(rootCell);
      if (pointTile.isPresent()) {
        return ((PointTile) pointTile.get()).getPoints().getDataType();
      }
    }

    return null;
  }

  /**
   * Returns {@code true} if the given string represents an {@code TileIndex}, {@code false} otherwise.
   *
   * @param str the string to test for being a cell key
   * @return {@code true} if the given string represents an {@code TileIndex}.
   */
  public static boolean isCellKey(String str) {
    // formatCellKey always writes 32 characters. A shorter string would make substring throw an
    // exception that is not a NumberFormatException, so length is checked first.
    if (str.length() == 32) {
      try {
        parseCellKey(str);
        return true;
      } catch (NumberFormatException ignored) {
        return false;
      }
    }
    return false;
  }

  /**
   * Parses the given string into an {@code TileIndex}.
   *
   * @param str the string to parse
   * @return the parsed {@code TileIndex}
   */
  public static TileIndex parseCellKey(String str) {
    // The fields are fixed-width: 2 digits of level, then 10 digits each for x, y and z. Example:
    // "02000000000500000000030000000001" is level 2, x 5, y 3, z 1.
    return cell(
        Integer.parseInt(str.substring(0, 2)),
        Long.parseLong(str.substring(2, 12)),
        Long.parseLong(str.substring(12, 22)),
        Long.parseLong(str.substring(22, 32))
    );
  }

  /**
   * Formats the given {@code TileIndex} into a string.
   *
   * @param cellKey the {@code TileIndex} to format
   * @return the formatted string
   */
  public static String formatCellKey(TileIndex cellKey) {
    // Values are zero-padded to the widths parseCellKey reads. The level-30 x maximum, 4 * 2^30 -
    // 1 = 4294967295, still fits in 10 digits.
    return String.format("%02d%010d%010d%010d", cellKey.getLevel(), cellKey.getColumn(), cellKey.getRow(), cellKey.getDepth());
  }
}
