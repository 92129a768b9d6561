/*
 * A value key for the label of one grid square, given by type, grid size and its MGRS and UTM
 * strings. Either string may be null, and two nulls count as equal.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;

public class TLinMGRSGridSquareSublabelID {
  private final ELinMGRSType type;
  private final int gridSize;
  private final String mgrsString;
  private final String utmString;

  public TLinMGRSGridSquareSublabelID(ELinMGRSType aType, int aGridSize, String aMGRSString, String aUTMString) {
    type = aType;
    gridSize = aGridSize;
    mgrsString = aMGRSString;
    utmString = aUTMString;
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

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinMGRSGridSquareSublabelID that = (TLinMGRSGridSquareSublabelID) o;

    if (gridSize != that.gridSize) return false;
    // Null-safe comparison: null matches only null.
    if (mgrsString != null ? !mgrsString.equals(that.mgrsString) : that.mgrsString != null) return false;
    if (utmString != null ? !utmString.equals(that.utmString) : that.utmString != null) return false;
    return type == that.type;
  }

  @Override
  public int hashCode() {
    int result;
    // Uses the enum's name string hash, which stays fixed between JVM runs, and 0 for a null type,
    // matching the null handling in equals.
    result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + gridSize;
    result = 31 * result + (mgrsString != null ? mgrsString.hashCode() : 0);
    result = 31 * result + (utmString != null ? utmString.hashCode() : 0);
    return result;
  }
}
