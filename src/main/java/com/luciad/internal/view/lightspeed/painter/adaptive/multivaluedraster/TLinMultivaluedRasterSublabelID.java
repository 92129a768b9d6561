/*
 * Keys a sub label by the raster X and Y of its data, rounded to the nearest multiple of 1e-12.
 * Data objects whose coordinates differ only by floating-point noise therefore yield equal ids.
 * The data reference is carried along, but equals and hashCode ignore it.
 */
package com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster;

/**
 * Identifies a sub label by the raster coordinates of its {@link TLinMultivaluedRasterData}, snapped to a fixed
 * precision. The {@link TLinMultivaluedRasterData} instance itself is kept with the id.
 */
public class TLinMultivaluedRasterSublabelID {

  private final double snappedRasterX;
  private final double snappedRasterY;
  private final TLinMultivaluedRasterData multivaluedRasterData;

  TLinMultivaluedRasterSublabelID(TLinMultivaluedRasterData aMultivaluedRasterData) {
    multivaluedRasterData = aMultivaluedRasterData;
    snappedRasterX = quantize(multivaluedRasterData.getRasterX(), 1e-12);
    snappedRasterY = quantize(multivaluedRasterData.getRasterY(), 1e-12);
  }

  public double getRasterX() {
    return snappedRasterX;
  }

  public double getRasterY() {
    return snappedRasterY;
  }

  public TLinMultivaluedRasterData getMultivaluedRasterData() {
    return multivaluedRasterData;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TLinMultivaluedRasterSublabelID that = (TLinMultivaluedRasterSublabelID) o;
    if (Double.compare(that.snappedRasterY, snappedRasterY) != 0) return false;
    if (Double.compare(that.snappedRasterX, snappedRasterX) != 0) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Both +0.0 and -0.0 compare equal to +0.0 here, so either one hashes as 0L.
    temp = snappedRasterX != +0.0d ? Double.doubleToLongBits(snappedRasterX) : 0L;
    result = (int) (temp ^ (temp >>> 32));
    temp = snappedRasterY != +0.0d ? Double.doubleToLongBits(snappedRasterY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  /**
   * Rounds half up to the nearest multiple of aValue. With 1e-12, both 0.3 and 0.30000000000000004
   * map to the same snapped value.
   */
  private static double quantize(double aX, double aValue) {
    return Math.floor(aX / aValue + 0.5) * aValue;
  }
}
