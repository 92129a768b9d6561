/*
 * Provides a fixed set of six interpolation method constants, each carrying the name string that
 * toString returns and that valueOf looks up. The constructor is private, so these six are the
 * only instances, and comparing them with == is enough. A static table maps each name to its
 * constant.
 */
package com.luciad.ogc.wcs.common.model;

import java.util.Hashtable;

/**
 * Enumeration of allowed interpolation methods
 */
public final class TLcdWCSInterpolationMethod {

  public static final TLcdWCSInterpolationMethod NEAREST_NEIGHBOR = new TLcdWCSInterpolationMethod("nearest neighbor");
  public static final TLcdWCSInterpolationMethod BILINEAR = new TLcdWCSInterpolationMethod("bilinear");
  public static final TLcdWCSInterpolationMethod BICUBIC = new TLcdWCSInterpolationMethod("bicubic");
  public static final TLcdWCSInterpolationMethod LOST_AREA = new TLcdWCSInterpolationMethod("lost area");
  public static final TLcdWCSInterpolationMethod BARYCENTRIC = new TLcdWCSInterpolationMethod("barycentric");
  public static final TLcdWCSInterpolationMethod NONE = new TLcdWCSInterpolationMethod("none");

  private static void register(TLcdWCSInterpolationMethod aMethod) {
    methodsByName.put(aMethod.name, aMethod);
  }

  /**
   * The table is declared after the constants, so it is still null while they are constructed.
   * Registration therefore happens in the static block below; calling register from the
   * constructor would throw a NullPointerException.
   */
  private static final Hashtable methodsByName = new Hashtable();

  static {
    register(NEAREST_NEIGHBOR);
    register(BILINEAR);
    register(BICUBIC);
    register(LOST_AREA);
    register(BARYCENTRIC);
    register(NONE);
  }

  private final String name;

  private TLcdWCSInterpolationMethod(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  public static TLcdWCSInterpolationMethod valueOf(String aString) {
    // Hashtable rejects null keys, which is why this guard exists. Matching is exact and
    // case-sensitive: "bilinear" gives BILINEAR, while "Bilinear" or an unknown name gives null.
    if (aString != null) {
      return (TLcdWCSInterpolationMethod) methodsByName.get(aString);
    } else {
      return null;
    }
  }

}
