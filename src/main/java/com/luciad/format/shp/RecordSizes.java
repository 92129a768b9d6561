package com.luciad.format.shp;

import java.util.HashSet;
import java.util.Set;

final class RecordSizes {

  /**
   * Returns the size of a polygon or polyline.
   *
   * @param aNumParts the number of parts.
   * @param aNumPoints the number of points.
   * @param aHasZMeasure a boolean indicating whether or not the polygon or polyline
   *        has measure (z) values.
   * @return the size of a polygon or polyline.
   */
  public static int getPolyRecordSize(int aNumParts, int aNumPoints, boolean aHasZMeasure) {
    if (aHasZMeasure) {
      // Example without Z: 2 parts and 5 points give 4 + 56 + 8 + 120 = 188 bytes; with Z the same
      // counts give 4 + 72 + 8 + 160 = 244.
      return 4 + 72 + 4 * aNumParts + 32 * aNumPoints;
    } else {
      return 4 + 56 + 4 * aNumParts + 24 * aNumPoints;
    }
  }

  /**
   * Returns the size of a polygon or polyline.
   *
   * @param aNumParts the number of parts.
   * @param aNumPoints the number of points.
   * @param aHasZMeasure a boolean indicating whether or not the polygon or polyline
   *        has measure (z) values.
   * @return the size of a polygon or polyline.
   */
  public static int getPolyRecordSizeAlt(int aNumParts, int aNumPoints, boolean aHasZMeasure) {
    // Identical arithmetic to getPolyRecordSize; changing one without the other makes callers
    // disagree on sizes.
    if (aHasZMeasure) {
      return 4 + 72 + 4 * aNumParts + 32 * aNumPoints;
    } else {
      return 4 + 56 + 4 * aNumParts + 24 * aNumPoints;
    }
  }

  public static int getRecordHeaderSize() {
    return 28;
  }

  public static int getPartsOffset() {
    // The parts offset and the points offset are both the header size plus 8, which gives 36.
    return getRecordHeaderSize() + 8;
  }


  public static int getPointsOffset() {
    return getRecordHeaderSize() + 8;
  }

  public static int getZRangeOffset() {
    // This gives 28 + 8 + 8 = 44; readPointZ compares record lengths against it to decide whether
    // a measure value follows Z.
    return getPointsOffset() + 8;
  }

  public static int getRecordSize(int aNumParts, int aNumPoints, int aDimension, boolean aHasZMeasure) {
    if (aDimension == 2) {
      if (aHasZMeasure) {
        // Example: 1 part and 3 points in 2D with measures give 60 + 4 + 72 = 136; readParts reads
        // M values only when the record length reaches this size.
        return 60 + 4 * aNumParts + 24 * aNumPoints;
      } else {
        return 44 + 4 * aNumParts + 16 * aNumPoints;
      }
    } else {   // dimension == 3
      if (aHasZMeasure) {
        return 76 + 4 * aNumParts + 32 * aNumPoints;
      } else {
        return 60 + 4 * aNumParts + 24 * aNumPoints;
      }
    }
  }

  public static int getPointRecordSize(int aNumPoints, int aDimension, boolean aHasZMeasure) {
    if (aDimension == 2) {
      if (aHasZMeasure) {
        // Example: 2 points in 2D with measures give 56 + 48 = 104; readSinglePart uses this
        // threshold to decide whether M values are present.
        return 56 + 24 * aNumPoints;
      } else {
        return 40 + 16 * aNumPoints;
      }
    } else {
      if (aHasZMeasure) {
        return 72 + 32 * aNumPoints;
      } else {
        return 56 + 24 * aNumPoints;
      }
    }
  }

  /**
   * Coordinate or measure values at or below this magnitude are the file's marker for "no data".
   */
  public static final double NULL_VALUE = -1E38;

  // Alternative value for NULL.
  public static final double NULL_VALUE_ALT = -2E38;

  private static final Set<Integer> POLY_SHAPE_TYPES = new HashSet<Integer>();

  static {
    POLY_SHAPE_TYPES.add(3);
    POLY_SHAPE_TYPES.add(5);
    POLY_SHAPE_TYPES.add(8);

    POLY_SHAPE_TYPES.add(13);
    POLY_SHAPE_TYPES.add(15);
    POLY_SHAPE_TYPES.add(18);

    POLY_SHAPE_TYPES.add(23);
    POLY_SHAPE_TYPES.add(25);
    POLY_SHAPE_TYPES.add(28);
  }

  public static boolean isPartedShapeType(int aShapeType) {
    return POLY_SHAPE_TYPES.contains(aShapeType);
  }


}
