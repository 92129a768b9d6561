/*
 * Immutable key for a grid line's sublabel, built from the MGRS type, grid level, hemisphere,
 * zone, line coordinate and axis. Two keys are equal only when all six values match, so a cache
 * keyed on it reuses a sublabel only for an identical line.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinGridAxis;

/**
 * ID identifying the sublabel associated with a MGRS line.
 * The ID is used to decide whether the sublabel should be reused
 * for a certain grid line in a MGRS overlay grid.
 */
public class TLinMGRSGridLineSublabelID {
  private final ELinMGRSType type;
  private final ELinMGRSLevel gridLevel;
  private final boolean northernHemisphere;
  private final int zone;
  private final double lineCoordinate;
  private final ELinGridAxis axis;

  public TLinMGRSGridLineSublabelID(ELinMGRSType aType,
                                    ELinMGRSLevel aGridLevel,
                                    boolean aNorthernHemisphere,
                                    int aZone, double aLineCoordinate,
                                    ELinGridAxis aAxis) {
    type = aType;
    gridLevel = aGridLevel;
    northernHemisphere = aNorthernHemisphere;
    zone = aZone;
    lineCoordinate = aLineCoordinate;
    axis = aAxis;
  }

  public ELinMGRSType getType() {
    return type;
  }

  public ELinMGRSLevel getGridLevel() {
    return gridLevel;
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

  public ELinGridAxis getAxis() {
    return axis;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinMGRSGridLineSublabelID sublabelID = (TLinMGRSGridLineSublabelID) o;

    if (northernHemisphere != sublabelID.northernHemisphere) return false;
    if (zone != sublabelID.zone) return false;
    // Double.compare rather than == makes a NaN coordinate equal to itself and keeps 0.0 and -0.0
    // apart, which agrees with the doubleToLongBits hash below.
    if (Double.compare(sublabelID.lineCoordinate, lineCoordinate) != 0) return false;
    if (axis != sublabelID.axis) return false;
    if (type != sublabelID.type) return false;
    return gridLevel == sublabelID.gridLevel;

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Enums are hashed through their toString text rather than Enum.hashCode, so the hash does not
    // depend on object identity. It combines the same six fields that equals checks, using the
    // usual factor 31.
    result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + (gridLevel != null ? gridLevel.toString().hashCode() : 0);
    result = 31 * result + (northernHemisphere ? 1 : 0);
    result = 31 * result + zone;
    temp = Double.doubleToLongBits(lineCoordinate);
    // Folds the 64 coordinate bits into an int by XOR-ing the high half onto the low half, the
    // same way Double.hashCode does.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + axis.toString().hashCode();
    return result;
  }

  @Override
  public String toString() {
    // For level SQUARES_1000M, zone 31, northern hemisphere, coordinate 500000 and axis X this
    // gives "TLinMGRSGridLineSublabelID[SQUARES_1000M 31N - 500000.0(X)]". The MGRS type is not
    // printed.
    return getClass().getSimpleName() + '[' + gridLevel.name() + ' ' + zone + (northernHemisphere ? 'N' : 'S') + " - " + lineCoordinate + '(' + axis.name() + ")]";
  }
}
