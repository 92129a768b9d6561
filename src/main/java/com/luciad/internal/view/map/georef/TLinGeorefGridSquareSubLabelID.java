/*
 * An immutable key for a label inside a grid square, identified only by level and georef string.
 * TLinGeorefGridLabelUtil formats the string into the text and maps the level to a style type.
 */
package com.luciad.internal.view.map.georef;

/**
 * Used by ({@link com.luciad.internal.view.map.georef.TLinGeorefGridStyleProviderUtil}) to find general labels.
 */
public class TLinGeorefGridSquareSubLabelID {

  private final ELinGeorefLevel level;
  private final String georefString;

  public TLinGeorefGridSquareSubLabelID(ELinGeorefLevel aLevel, String aGeorefString) {
    level = aLevel;
    georefString = aGeorefString;
  }

  public ELinGeorefLevel getLevel() {
    return level;
  }

  public String getGeorefString() {
    return georefString;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinGeorefGridSquareSubLabelID that = (TLinGeorefGridSquareSubLabelID) o;

    // A null georef string is allowed and equals only another null string.
    if (georefString != null ? !georefString.equals(that.georefString) : that.georefString != null) {
      return false;
    }
    if (level != that.level) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The level is hashed by its string form, not by identity.
    int result = level != null ? level.toString().hashCode() : 0;
    result = 31 * result + (georefString != null ? georefString.hashCode() : 0);
    return result;
  }

}
