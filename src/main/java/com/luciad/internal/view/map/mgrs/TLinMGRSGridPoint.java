/*
 * An XY point tagged with an MGRS type and grid size, equal to another only when the coordinates,
 * compared by the point's own equals, and both tags match.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;
import com.luciad.shape.shape2D.TLcdXYPoint;

public class TLinMGRSGridPoint extends TLcdXYPoint {

  private final ELinMGRSType type;
  private final int gridSize;

  public TLinMGRSGridPoint(double aX, double aY, ELinMGRSType aType, int aGridSize) {
    super(aX, aY);
    type = aType;
    gridSize = aGridSize;
  }

  public ELinMGRSType getType() {
    return type;
  }

  public int getGridSize() {
    return gridSize;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLinMGRSGridPoint that = (TLinMGRSGridPoint) o;

    if (gridSize != that.gridSize) return false;
    return type == that.type;
  }

  @Override
  public int hashCode() {
    // Starts from the point's own hash so that equal coordinates and tags give equal hashes.
    int result = super.hashCode();
    result = 31 * result + (type != null ? type.hashCode() : 0);
    result = 31 * result + gridSize;
    return result;
  }
}
