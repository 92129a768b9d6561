/*
 * Immutable key for a sublabel drawn along one side of a grid cell: grid type, cell size, the
 * cell's MGRS and UTM strings and the cardinal side together make up its identity, so two labels
 * for the same cell side collapse to one entry in a map or set.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;

public class TLinMGRSGridCornerLineSublabelID {
  private final ELinMGRSType type;
  private final int gridSize;
  private final String mgrsString;
  private final String utmString;
  private final ELinCardinalDirection location;

  public TLinMGRSGridCornerLineSublabelID(ELinMGRSType aType, int aGridSize, String aMGRSString, String aUTMString, ELinCardinalDirection aLocation) {
    type = aType;
    gridSize = aGridSize;
    mgrsString = aMGRSString;
    utmString = aUTMString;
    location = aLocation;
  }

  public ELinMGRSType getType() {
    return type;
  }

  public int getGridSize() {
    return gridSize;
  }

  public String getMGRSString() {
    return mgrsString;
  }

  public String getUTMString() {
    return utmString;
  }

  public ELinCardinalDirection getLocation() {
    return location;
  }

  /**
   * Strings are compared by content, with null equal only to null; enums are compared by identity.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    TLinMGRSGridCornerLineSublabelID that = (TLinMGRSGridCornerLineSublabelID) o;

    if (gridSize != that.gridSize)
      return false;
    if (location != that.location)
      return false;
    if (mgrsString != null ? !mgrsString.equals(that.mgrsString) : that.mgrsString != null)
      return false;
    if (utmString != null ? !utmString.equals(that.utmString) : that.utmString != null)
      return false;
    if (type != that.type)
      return false;

    return true;
  }

  /**
   * Each field feeds the 31-multiplier chain in declaration order; enums go through toString and
   * nulls add 0, so equal keys always get equal hashes.
   */
  @Override
  public int hashCode() {
    int result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + gridSize;
    result = 31 * result + (mgrsString != null ? mgrsString.hashCode() : 0);
    result = 31 * result + (utmString != null ? utmString.hashCode() : 0);
    result = 31 * result + (location != null ? location.toString().hashCode() : 0);
    return result;
  }
}
