package com.luciad.internal.format.bim;

import java.util.Arrays;
import java.util.List;

/**
 * For version 5 the declaration order is the on-disk index, so constants must not be reordered or
 * inserted.
 */
public enum BinzNodeType {

  END,
  GROUP,
  PLANE,
  LINE,
  ELLIPSE,
  CONE,
  MATERIAL,
  LINE_STRING,
  COMPLEX,
  PROJECTION,
  SWEEP,
  BSP_CURVE,
  BSP_SURFACE,
  BOUNDARY,
  SPHERE,
  TORUS,
  PIPE,
  TIPPY_CONE,
  SIMPLE_CONE,
  RULED,
  POLY_MESH,
  BSP_CURVE_2D,
  BOUNDARY_2D,
  META,
  CAPPED_CONE,
  /**
   * These five types are absent in version 3. VERSION3_TYPES skips them, so index 25 is COUNT in
   * version 3 but TEMPLATE in version 5.
   */
  TEMPLATE, // Not in version 3
  INSTANCE, // Not in version 3
  GLOBALINSTANCE, // Not in version 3
  POLYMESHTEXTURED, // Not in version 3
  SWEEPPROJECTION, // Not in version 3
  COUNT,
  ROOT;

  //contains the index to type mapping for version 3
  private static final BinzNodeType[] VERSION3_TYPES = {
          END,
          GROUP,
          PLANE,
          LINE,
          ELLIPSE,
          CONE,
          MATERIAL,
          LINE_STRING,
          COMPLEX,
          PROJECTION,
          SWEEP,
          BSP_CURVE,
          BSP_SURFACE,
          BOUNDARY,
          SPHERE,
          TORUS,
          PIPE,
          TIPPY_CONE,
          SIMPLE_CONE,
          RULED,
          POLY_MESH,
          BSP_CURVE_2D,
          BOUNDARY_2D,
          META,
          CAPPED_CONE,
          COUNT,
          ROOT
  };

  private static final List<BinzNodeType> SURFACE_TYPES = Arrays.asList(
          PLANE,
          CONE,
          PROJECTION,
          SWEEP,
          BSP_SURFACE,
          SPHERE,
          TORUS,
          PIPE,
          TIPPY_CONE,
          SIMPLE_CONE,
          RULED,
          POLY_MESH,
          CAPPED_CONE,
          POLYMESHTEXTURED,
          INSTANCE,
          GLOBALINSTANCE,
          SWEEPPROJECTION);


  private static final List<BinzNodeType> CURVE_TYPES = Arrays.asList(
          ELLIPSE,
          LINE,
          LINE_STRING,
          BSP_CURVE,
          BSP_CURVE_2D);

  /**
   * Returns a proper BinzNodeType for a version and index combo
   *
   * @param pVersion a BIM version
   * @param pIndex   the index of the enum order in the binz file
   */
  public static BinzNodeType fromVersionIndex(int pVersion, int pIndex) {
    // An index out of range, negative included, throws ArrayIndexOutOfBoundsException. Any version
    // other than 3 or 5 throws IllegalArgumentException.
    switch (pVersion) {
    case 5: {
      return BinzNodeType.values()[pIndex];
    }
    case 3: {
      return VERSION3_TYPES[pIndex];
    }
    default:
      //not supported
      throw new IllegalArgumentException("unsupported version: " + pVersion);
    }
  }

  public static boolean isSurface(BinzNodeType pType) {
    return SURFACE_TYPES.contains(pType);
  }

  public static boolean isCurve(BinzNodeType pType) {
    return CURVE_TYPES.contains(pType);
  }

  public static boolean is2D(BinzNodeType pType) {
    return BOUNDARY_2D == pType || BSP_CURVE_2D == pType;
  }
}
