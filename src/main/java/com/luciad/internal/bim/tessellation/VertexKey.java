/*
 * Wraps a point and normal as a hash key whose equality compares all six components after rounding
 * to a fixed number of decimals. Near-identical vertices thus share one map entry. The rounded
 * values, set once in the constructor, are the only state equals and hashCode read.
 */
package com.luciad.internal.bim.tessellation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * A vertex key controls additional data to accompany a point, and allows for a rough equality between two
 * different vertices. Vertices are rounded with a uniform epsilon.
 */
public class VertexKey {

  /**
   * Decimal places kept after rounding, taken from the exponent of the 1e-10 epsilon.
   */
  private static final int SCALE = (int) (-Math.log10(1e-10));
  private final Point3d point;
  private final Vector3d normal;

  private final BigDecimal roundedX;
  private final BigDecimal roundedY;
  private final BigDecimal roundedZ;
  private final BigDecimal roundedNx;
  private final BigDecimal roundedNy;
  private final BigDecimal roundedNz;

  /**
   * new BigDecimal(double) throws NumberFormatException for NaN or infinite components, so such
   * input never becomes a key.
   */
  public VertexKey(Point3d point, Vector3d normal) {
    this.point = point;
    this.normal = normal;

    // Round once for all equality tests later on.
    roundedX = new BigDecimal(this.point.x).setScale(SCALE, RoundingMode.HALF_UP);
    roundedY = new BigDecimal(this.point.y).setScale(SCALE, RoundingMode.HALF_UP);
    roundedZ = new BigDecimal(this.point.z).setScale(SCALE, RoundingMode.HALF_UP);
    roundedNx = new BigDecimal(this.normal.x).setScale(SCALE, RoundingMode.HALF_UP);
    roundedNy = new BigDecimal(this.normal.y).setScale(SCALE, RoundingMode.HALF_UP);
    roundedNz = new BigDecimal(this.normal.z).setScale(SCALE, RoundingMode.HALF_UP);
  }

  public VertexKey(Point3d point) {
    this(point, new Vector3d(0.0, 0.0, 0.0));
  }

  public Point3d getPoint() {
    return point;
  }

  public Vector3d getNormal() {
    return normal;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof VertexKey)) {
      return false;
    }
    VertexKey other = (VertexKey) obj;
    // Rounding is half-up, so values closer than the epsilon can still differ: 4.9e-11 rounds to 0
    // but 5.1e-11 to 1e-10.
    return roundedX.equals(other.roundedX) &&
        roundedY.equals(other.roundedY) &&
        roundedZ.equals(other.roundedZ) &&
        roundedNx.equals(other.roundedNx) &&
        roundedNy.equals(other.roundedNy) &&
        roundedNz.equals(other.roundedNz);
  }

  @Override
  public int hashCode() {
    return Objects.hash(roundedX, roundedY, roundedZ, roundedNx, roundedNy, roundedNz);
  }
}
