/*
 * A value key for the label of one grid line, set by type, grid size, hemisphere, zone,
 * orientation and line coordinate. All six fields take part in both equals and hashCode, so it can
 * key a hash map.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;

public class TLinMGRSGridLineSublabelID {
  private final ELinMGRSType type;
  private final int gridSize;
  private final boolean northernHemisphere;
  private final int zone;
  private final double lineCoordinate;
  private final boolean horizontal;

  public TLinMGRSGridLineSublabelID(ELinMGRSType aType, int aGridSize, boolean aNorthernHemisphere, int aZone, double aLineCoordinate, boolean aHorizontal) {
    type = aType;
    gridSize = aGridSize;
    northernHemisphere = aNorthernHemisphere;
    zone = aZone;
    lineCoordinate = aLineCoordinate;
    horizontal = aHorizontal;
  }

  public ELinMGRSType getType() {
    return type;
  }

  public int getGridSize() {
    return gridSize;
  }

  public boolean isNorthernHemisphere() {
    return northernHemisphere;
  }

  public int getZone() {
    return zone;
  }

  public double getLineCoordinate() {
    return lineCoordinate;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinMGRSGridLineSublabelID that = (TLinMGRSGridLineSublabelID) o;

    if (gridSize != that.gridSize) return false;
    if (horizontal != that.horizontal) return false;
    // Double.compare treats NaN as equal to itself and tells -0.0 from +0.0, unlike ==.
    if (Double.compare(that.lineCoordinate, lineCoordinate) != 0) return false;
    if (northernHemisphere != that.northernHemisphere) return false;
    if (zone != that.zone) return false;
    return type == that.type;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Hashes the enum's name string, whose hash is fixed by String's rules, rather than the enum's
    // identity hash, which can change between JVM runs.
    result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + gridSize;
    result = 31 * result + (northernHemisphere ? 1 : 0);
    result = 31 * result + zone;
    // Zero of either sign hashes to 0; the remaining bits are folded by XOR of the two halves.
    temp = lineCoordinate != +0.0d ? Double.doubleToLongBits(lineCoordinate) : 0L;
    result = 31 * result + (int) (temp ^ temp >>> 32);
    result = 31 * result + (horizontal ? 1 : 0);
    return result;
  }
}
