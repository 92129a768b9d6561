/*
 * Immutable key for one grid label placed in a corner, built from the MGRS type, grid level, an
 * MGRS string, a UTM string and the label's inter-cardinal direction. Equals and hashCode cover
 * all five values: the strings are handled null-safely and the enums by identity, or by toString
 * text when hashing. This lets a label for the same corner and grid position be found again in a
 * set or map.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;

/**
 * Sublabel ID for grid labels shown in a corner. Contains the MGRS grid level, the MGRS or UTM string represented by
 * this label and its inter-cardinal direction.
 */
public class TLinMGRSGridCornerPointSublabelID {

  private final ELinMGRSType type;
  private final ELinMGRSLevel gridLevel;
  /**
   * Either string may be null. When mgrsString is null, toString prints utmString instead.
   */
  private final String mgrsString;
  private final String utmString;
  private final ELinInterCardinalDirection location;

  /**
   * There is no validation, so null strings or enums are accepted and kept unchanged.
   */
  public TLinMGRSGridCornerPointSublabelID(ELinMGRSType aType, ELinMGRSLevel aGridLevel,
                                           String aMGRSString, String aUTMString,
                                           ELinInterCardinalDirection aLocation) {
    type = aType;
    gridLevel = aGridLevel;
    mgrsString = aMGRSString;
    utmString = aUTMString;
    location = aLocation;
  }

  public ELinMGRSType getType() {
    return type;
  }

  public ELinMGRSLevel getGridLevel() {
    return gridLevel;
  }

  public String getMGRSString() {
    return mgrsString;
  }

  public String getUTMString() {
    return utmString;
  }

  public ELinInterCardinalDirection getLocation() {
    return location;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinMGRSGridCornerPointSublabelID that = (TLinMGRSGridCornerPointSublabelID) o;

    if (type != that.type) {
      return false;
    }
    if (gridLevel != that.gridLevel) {
      return false;
    }
    // A pair of null strings matches, while a single null makes the keys differ.
    if (mgrsString != null ? !mgrsString.equals(that.mgrsString) : that.mgrsString != null) {
      return false;
    }
    if (utmString != null ? !utmString.equals(that.utmString) : that.utmString != null) {
      return false;
    }
    return location == that.location;
  }

  @Override
  public int hashCode() {
    // Fields fold in the order type, gridLevel, mgrsString, utmString and location, each
    // multiplied by 31 before the next one is added. Null fields count as 0.
    int result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + (gridLevel != null ? gridLevel.toString().hashCode() : 0);
    result = 31 * result + (mgrsString != null ? mgrsString.hashCode() : 0);
    result = 31 * result + (utmString != null ? utmString.hashCode() : 0);
    result = 31 * result + (location != null ? location.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // This fails with a NullPointerException if type, gridLevel or location is null, because
    // name() is called on each.
    return getClass().getSimpleName() + "[" + type.name() + "-" + gridLevel.name() + " " + (mgrsString != null ? mgrsString : utmString) + ", " + location.name() + ")]";
  }
}
