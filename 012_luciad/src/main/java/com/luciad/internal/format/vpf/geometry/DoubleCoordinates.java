/*
 * Backs a coordinate sequence with a double array holding dimension values per point: x, then y,
 * then z when dimension is not 2. The getters pass the index through resolveIndex before reading,
 * and copy duplicates the array. Equality and hash code look only at the array contents.
 */
package com.luciad.internal.format.vpf.geometry;

import java.util.Arrays;

public class DoubleCoordinates extends AbstractCoordinates {

  private final double[] coordinates;

  public DoubleCoordinates(int featureId, double[] points, int startIndex, int endIndex, boolean geodetic, int dimension) {
    super(featureId, startIndex, endIndex, geodetic, dimension);
    this.coordinates = points;
  }

  @Override
  protected double getRawValue(int i) {
    return coordinates[i];
  }

  public int getPointCount() {
    // Integer division: 7 values in 2D give 3 points, and the leftover value is ignored.
    return coordinates.length / getDimension();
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
    // 2D data stores no z, so 0 is returned without reading the array.
    if (getDimension() == 2) return 0;
    return coordinates[finalIndex * 3 + 2];
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DoubleCoordinates that = (DoubleCoordinates) o;

    // Ignores id, start and end index, geodetic flag and reversal, so a reversed sequence equals
    // its unreversed twin.
    return Arrays.equals(coordinates, that.coordinates);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(coordinates);
  }

  public CoordinateSequence copy() {
    double[] newPoints = Arrays.copyOf(coordinates, coordinates.length);
    DoubleCoordinates coordinates = new DoubleCoordinates(getId(), newPoints, getStartIndex(), getEndIndex(), isGeodetic(), getDimension());
    // Set after construction, because a newly built sequence always starts unreversed.
    coordinates.setReversed(isReversed());
    return coordinates;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
