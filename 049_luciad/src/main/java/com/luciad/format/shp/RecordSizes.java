/*
 * Computes the byte length of a record's content for multi-part, polygon and multi-point records
 * from their part and point counts, and reports which shape type codes carry a bounding box. Each
 * length method chooses a fixed base and a per-point size from its flags, then adds four bytes per
 * part where parts exist.
 */
package com.luciad.format.shp;

import java.util.HashSet;
import java.util.Set;

class RecordSizes {
  static final double NULL_VALUE = -1.0E38;
  static final double NULL_VALUE_ALT = -2.0E38;

  /**
   * With M values this gives the same numbers as the non-2D M branch of getMultiPartContentLength;
   * e.g. 2 parts and 10 points without M give 60 + 8 + 240 = 308.
   */
  static int getPolyContentLength(int aPartCount, int aPointCount, boolean aIncludeMValues) {
    if (aIncludeMValues) {
      return 76 +
             4 * aPartCount +
             32 * aPointCount;
    } else {
      return 60 +
             4 * aPartCount +
             24 * aPointCount;
    }
  }

  /**
   * Counts one point more than aPointCount; e.g. 1 part and 4 points without M give 60 + 4 + 24 *
   * 5 = 184.
   */
  static int getPolygonContentLength(int aPartCount, int aPointCount, boolean aIncludeMValues) {
    if (aIncludeMValues) {
      return 76 +
             4 * aPartCount +
             32 * (aPointCount + 1);
    } else {
      return 60 +
             4 * aPartCount +
             24 * (aPointCount + 1);
    }
  }

  /**
   * Any aDimension other than 2 takes the larger branches; e.g. dimension 2 without M, 1 part and
   * 3 points give 44 + 4 + 48 = 96.
   */
  static int getMultiPartContentLength(int aPartCount, int aPointCount, int aDimension, boolean aIncludeM) {
    if (aDimension == 2) {
      if (aIncludeM) {
        return 60 +
               4 * aPartCount +
               24 * aPointCount;
      } else {
        return 44 +
               4 * aPartCount +
               16 * aPointCount;
      }
    } else {
      if (aIncludeM) {
        return 76 +
               4 * aPartCount +
               32 * aPointCount;
      } else {
        return 60 +
               4 * aPartCount +
               24 * aPointCount;
      }
    }
  }

  /**
   * No per-part term here; e.g. dimension 2 without M and 5 points give 40 + 80 = 120.
   */
  static int getMultiPointContentLength(int aPointCount, int aDimension, boolean aIncludeM) {
    if (aDimension == 2) {
      if (aIncludeM) {
        return 56 +
               24 * aPointCount;
      } else {
        return 40 +
               16 * aPointCount;
      }
    } else {
      if (aIncludeM) {
        return 72 +
               32 * aPointCount;
      } else {
        return 56 +
               24 * aPointCount;
      }
    }
  }

  /**
   * Filled once by the static initializer below and only read afterwards, through hasBoundingBox.
   */
  private static final Set<Integer> boundingBoxShapeTypes = new HashSet<Integer>();

  static  {
    // polyline, polygon, multipoint
    boundingBoxShapeTypes.add(3);
    boundingBoxShapeTypes.add(5);
    boundingBoxShapeTypes.add(8);

    // polyline Z, polygon Z, multipoint Z
    boundingBoxShapeTypes.add(13);
    boundingBoxShapeTypes.add(15);
    boundingBoxShapeTypes.add(18);

    // polyline M, polygon M, multipoint M
    boundingBoxShapeTypes.add(23);
    boundingBoxShapeTypes.add(25);
    boundingBoxShapeTypes.add(28);
  }

  /**
   * Any code not added in the initializer, including negative ones, gives false.
   */
  static boolean hasBoundingBox(int aShapeType) {
    return boundingBoxShapeTypes.contains(aShapeType);
  }
}
