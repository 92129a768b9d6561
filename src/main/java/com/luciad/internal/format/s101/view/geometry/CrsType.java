/*
 * Coordinate system kinds; only GeographicCRS counts as geographic, and the static check treats
 * null as not geographic.
 */
package com.luciad.internal.format.s101.view.geometry;

public enum CrsType {
  GeographicCRS, PortrayalCRS, LocalCRS;

  public static boolean isNonNullGeographic(CrsType crs) {
    return crs != null && crs.isGeographic();
  }

  public boolean isGeographic() {
    return this == GeographicCRS;
  }
}
