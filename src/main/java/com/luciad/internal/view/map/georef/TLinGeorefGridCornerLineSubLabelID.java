/*
 * An immutable key for a corner line label, made of a Georef level, a georef string and a cardinal
 * direction. TLinGeorefGridLabelUtil maps the level to a label style type and reformats the georef
 * string into the label text.
 */
package com.luciad.internal.view.map.georef;

import com.luciad.internal.view.map.grid.ELinCardinalDirection;

/**
 * Used by ({@link com.luciad.internal.view.map.georef.TLinGeorefGridStyleProviderUtil}) to find labels related to grid lines.
 */
public class TLinGeorefGridCornerLineSubLabelID {

  private final ELinGeorefLevel level;
  private final String georefString;
  private final ELinCardinalDirection location;

  public TLinGeorefGridCornerLineSubLabelID(ELinGeorefLevel aLevel, String aGeorefString, ELinCardinalDirection aLocation) {
    level = aLevel;
    georefString = aGeorefString;
    location = aLocation;
  }

  public ELinGeorefLevel getLevel() {
    return level;
  }

  public String getGeorefString() {
    return georefString;
  }

  public ELinCardinalDirection getLocation() {
    return location;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinGeorefGridCornerLineSubLabelID that = (TLinGeorefGridCornerLineSubLabelID) o;

    // The georef string may be null, and two null strings count as equal.
    if (georefString != null ? !georefString.equals(that.georefString) : that.georefString != null) {
      return false;
    }
    if (level != that.level) {
      return false;
    }
    if (location != that.location) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The enums are hashed through their string form rather than Enum.hashCode, so the hash does
    // not depend on object identity. This stays consistent with the reference comparison in
    // equals.
    int result = level != null ? level.toString().hashCode() : 0;
    result = 31 * result + (georefString != null ? georefString.hashCode() : 0);
    result = 31 * result + (location != null ? location.toString().hashCode() : 0);
    return result;
  }

}
