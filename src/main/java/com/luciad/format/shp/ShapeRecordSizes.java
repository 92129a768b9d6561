package com.luciad.format.shp;

import java.util.HashSet;
import java.util.Set;

/**
 * These methods give record content sizes in bytes: the fixed fields plus the per-part and
 * per-point arrays.
 */
final class ShapeRecordSizes {

  /**
   * Z values are counted in both branches. With M values the fixed part is 16 bytes larger, which
   * holds the M minimum and maximum. For example, 1 part and 2 points without M give 60 + 4 + 32 +
   * 16 = 112.
   */
  public static int polyLineContentSize(int aRecordNmPart, int aRecordNmPnt, boolean aIncludeMValues) {
    if (aIncludeMValues) {
      // the points, with their m values and minima / maxima for the m value
      return 4 * 19                      // straight up from the shapefile spec
             + aRecordNmPart * 4         // per part the index where the first point of the part (subsection of line, polygon ring, etc) is located
             + aRecordNmPnt * 2 * 8      // the x and y values for each point
             + aRecordNmPnt * 8          // the z values for each point
             + aRecordNmPnt * 8          // the m values for each point
      ;
    } else {
      // the points, without m values
      return 4 * 15                      // straight up from the shapefile spec
             + aRecordNmPart * 4         // per part the index where the first point of the part (subsection of line, polygon ring, etc) is located
             + aRecordNmPnt * 2 * 8      // the x and y values for each point
             + aRecordNmPnt * 8          // the z values for each point
      ;
    }
  }

  /**
   * Exactly one closing point is added, however many parts there are. For example, 1 part and 3
   * points without M give 60 + 4 + 64 + 32 = 160.
   */
  public static int polygonContentSize(int aRecordNmPart, int aRecordNmPnt, boolean aIncludeMValues) {
    if (aIncludeMValues) {
      // the points, where we add one closing point, with their m values and minima / maxima for the m value
      return 4 * 19                      // straight up from the shapefile spec
             + aRecordNmPart * 4         // per part the index where the first point of the part (subsection of line, polygon ring, etc) is located
             + (aRecordNmPnt + 1) * 2 * 8 // the x and y values for each point
             + (aRecordNmPnt + 1) * 8     // the z values for each point
             + (aRecordNmPnt + 1) * 8     // the m values for each point
      ;
    } else {
      // the points, where we add one closing point, without m values
      return 4 * 15                      // straight up from the shapefile spec
             + aRecordNmPart * 4         // per part the index where the first point of the part (subsection of line, polygon ring, etc) is located
             + (aRecordNmPnt + 1) * 2 * 8 // the x and y values for each point
             + (aRecordNmPnt + 1) * 8     // the z values for each point
      ;
    }
  }

  /**
   * Only dimension 2 leaves out the Z arrays, so any other value is sized with Z. For example, 2D
   * without M with 2 parts and 5 points gives 44 + 8 + 80 = 132.
   */
  public static int multiPartContentSize(int aNumParts, int aCountPoints, int aDimension, boolean aHasMs) {
    if (aDimension == 2) {
      if (aHasMs) {
        // the points, with their m values and minima / maxima for the m value
        return 4 * 15                 // straight up from the shapefile spec
               + aNumParts * 4        // per part the index where the first point of the part (subsection part) is located
               + aCountPoints * 2 * 8 // the x and y values for each point
               + aCountPoints * 8     // the m values for each point
        ;
      } else {
        // the points, without m values
        return 4 * 11                 // straight up from the shapefile spec
               + aNumParts * 4        // per part the index where the first point of the part (subsection part) is located
               + aCountPoints * 2 * 8 // the x and y values for each point
        ;
      }
    } else {
      if (aHasMs) {
        return 4 * 19                 // straight up from the shapefile spec
               + aNumParts * 4        // per part the index where the first point of the part (subsection part) is located
               + aCountPoints * 2 * 8 // the x and y values for each point
               + aCountPoints * 8     // the z values for each point
               + aCountPoints * 8     // the m values for each point
        ;
      } else {
        return 4 * 15                 // straight up from the shapefile spec
               + aNumParts * 4        // per part the index where the first point of the part (subsection part) is located
               + aCountPoints * 2 * 8 // the x and y values for each point
               + aCountPoints * 8     // the z values for each point
        ;
      }
    }
  }

  /**
   * Multipoints have no parts array. For example, 3D without M with 4 points gives 56 + 64 + 32 =
   * 152.
   */
  public static int multiPointContentSize(int aCountPoints, int aDimension, boolean aHasMs) {
    if (aDimension == 2) {
      if (aHasMs) {
        return 4 * 14                 // straight up from the shapefile spec
               + aCountPoints * 2 * 8 // the x and y values for each point
               + aCountPoints * 8     // the m values for each point
        ;
      } else {
        return 4 * 10                 // straight up from the shapefile spec
               + aCountPoints * 2 * 8 // the x and y values for each point
        ;
      }
    } else {
      if (aHasMs) {
        return 4 * 18                 // straight up from the shapefile spec
               + aCountPoints * 2 * 8 // the x and y values for each point
               + aCountPoints * 8     // the z values for each point
               + aCountPoints * 8     // the m values for each point
        ;
      } else {
        return 4 * 14                 // straight up from the shapefile spec
               + aCountPoints * 2 * 8 // the x and y values for each point
               + aCountPoints * 8     // the z values for each point
        ;
      }
    }
  }

  /**
   * This set is filled only by the static block below. Any code not listed, including an unknown
   * one, is not a poly type.
   */
  private static final Set<Integer> POLY_SHAPE_TYPES = new HashSet<>();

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

  public static boolean isPolyShapeType(int aShapeType) {
    return POLY_SHAPE_TYPES.contains(aShapeType);
  }

}
