package com.luciad.format.shp;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for calculating the size in bytes for various shape records.
 */
final class ShpRecordSizes {

  /**
   * Coordinates at or below these values mean "no data", as used for M values.
   */
  public static final double NO_DATA_NEG_1E38 = -1e38;
  public static final double NO_DATA_NEG_2E38 = -2e38;

  /**
   * Calculates and returns the size of the polyline content
   *
   * @param aPartCount  the number of parts
   * @param aPointCount the number of points (separate amongst the parts)
   * @param aIncludeMValues true if the file contains M-values
   * @return the size of the polyline content
   */
  public static int getPolylineContentLength(int aPartCount,
                                             int aPointCount,
                                             boolean aIncludeMValues) {
    if (aIncludeMValues) {
      // The fixed part is 60 bytes, plus 16 for the M range. For example, 2 parts with 10 points
      // give 76 + 8 + 320 = 404.
      return 76 + 4 * aPartCount + 32 * aPointCount;
    }
    return 60 + 4 * aPartCount + 24 * aPointCount;
  }

  /**
   * Calculates and returns the size of the polygon content
   *
   * @param aPartCount  the number of parts
   * @param aPointCount the number of points (separate amongst the parts)
   * @param aIncludeMValues true if the file contains M-values
   * @return the size of the polygon content
   */
  public static int getPolygonContentLength(int aPartCount,
                                            int aPointCount,
                                            boolean aIncludeMValues) {
    // One extra point is counted for the polygon
    if (aIncludeMValues) {
      // Each point count is increased by one to allow for the closing point. For example, 1 part
      // with 4 points without M gives 60 + 4 + 24·5 = 188.
      return 76 + 4 * aPartCount + 32 * (aPointCount + 1);
    }
    return 60 + 4 * aPartCount + 24 * (aPointCount + 1);
  }

  /**
   * Size of a point record
   */
  public static int getPointRecordSize() {
    // The size is 4 bytes of shape type plus two 8-byte coordinates.
    return 28;
  }

  /**
   * Size of a point record with an M value
   */
  public static int getPointMRecordSize() {
    return getPointRecordSize() + 8;
  }

  /**
   * Size of a point record with a Z value
   */
  public static int getPointZRecordSize() {
    return getPointRecordSize() + 8;
  }

  /**
   * Size of a point record with a Z and an M value
   */
  public static int getPointZMRecordSize() {
    // This is the point size plus Z and M, 28 + 8 + 8 = 44.
    return getPointZRecordSize() + 8;
  }

  /**
   * Returns the content size of a poly shape record
   *
   * @param aPartCount    the number of parts
   * @param aPointCount   the number of points (or vertices)
   * @param aDimension    2 or 3 dimensional
   * @param aIncludeM     true if M values are included
   * @return size in bytes
   */
  public static int getPolyContentSize(int aPartCount,
                                       int aPointCount,
                                       int aDimension,
                                       boolean aIncludeM) {
    // Any dimension other than 2 is sized as 3D.
    if (aDimension == 2) {
      // For example, a 2D shape without M with 1 part and 5 points gives 44 + 4 + 80 = 128.
      return aIncludeM ?
             60 + 4 * aPartCount + 24 * aPointCount :
             44 + 4 * aPartCount + 16 * aPointCount;
    } else {
      return aIncludeM ?
             76 + 4 * aPartCount + 32 * aPointCount :
             60 + 4 * aPartCount + 24 * aPointCount;
    }
  }

  /**
   * Multipoint
   *
   * @param aPointCount   number of points (vertices)
   * @param aDimension    2 or 3 dimensional
   * @param aIncludeM     true if M values are included
   * @return size in bytes
   */
  public static int getMultiPointContentSize(int aPointCount, int aDimension, boolean aIncludeM) {
    if (aDimension == 2) {
      // For example, 3 points in 2D without M give 40 + 48 = 88.
      return aIncludeM ?
             56 + 24 * aPointCount :
             40 + 16 * aPointCount;
    } else {
      return aIncludeM ?
             72 + 32 * aPointCount :
             56 + 24 * aPointCount;
    }
  }

  /**
   * The shape type codes that isVariableLengthShapeType reports as having variable-length records.
   * All other codes return false.
   */
  private static final Set<Integer> variableLengthShapeTypes = new HashSet<Integer>();

  static {
    variableLengthShapeTypes.add(3);
    variableLengthShapeTypes.add(5);
    variableLengthShapeTypes.add(8);
    variableLengthShapeTypes.add(13);
    variableLengthShapeTypes.add(15);
    variableLengthShapeTypes.add(18);
    variableLengthShapeTypes.add(23);
    variableLengthShapeTypes.add(25);
    variableLengthShapeTypes.add(28);
  }

  public static boolean isVariableLengthShapeType(int aShapeType) {
    return variableLengthShapeTypes.contains(aShapeType);
  }

}
