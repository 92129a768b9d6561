/*
 * Backs a coordinate sequence with a float array of dimension values per point and widens each
 * value to double when read. The getters apply resolveIndex first. copy duplicates the array and
 * keeps the reversal flag, and equality and hashing compare only the array contents.
 */
package com.luciad.internal.format.vpf.geometry;

import java.util.Arrays;

/**
 * A float coordinate array with reverse support.
 */
public class FloatCoordinates extends AbstractCoordinates {

  private final float[] coordinates;

  public FloatCoordinates(int featureId, float[] points, int startIndex, int endIndex, boolean geodetic, int dimension) {
    super(featureId, startIndex, endIndex, geodetic, dimension);
    this.coordinates = points;
  }

  @Override
  protected double getRawValue(int i) {
    return coordinates[i];
  }

  public int getPointCount() {
    // Integer division: 9 floats in 3D give 3 points, and any leftover values are ignored.
    return coordinates.length / getDimension();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FloatCoordinates that = (FloatCoordinates) o;

    // Two sequences with the same floats but different ids, indices or reversal count as equal.
    return Arrays.equals(coordinates, that.coordinates);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(coordinates);
  }

  public double getX(int index) {
    int finalIndex = resolveIndex(index);
    if (getDimension() == 2) return coordinates[finalIndex * 2];
    return coordinates[finalIndex * 3];
  }

  public double getY(int index) {
    int finalIndex = resolveIndex(index);
    if (getDimension() == 2) return coordinates[finalIndex * 2 + 1];
    return coordinates[finalIndex * 3 + 1];
  }

  public double getZ(int index) {
    int finalIndex = resolveIndex(index);
    // 2D sequences store no z, so 0 is reported without reading the array.
    if (getDimension() == 2) return 0;
    return coordinates[finalIndex * 3 + 2];
  }

  public CoordinateSequence copy() {
    float[] newPoints = Arrays.copyOf(coordinates, coordinates.length);
    FloatCoordinates coordinates = new FloatCoordinates(getId(), newPoints, getStartIndex(), getEndIndex(), isGeodetic(), getDimension());
    // Set after construction, since a new sequence always starts unreversed.
    coordinates.setReversed(isReversed());
    return coordinates;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
