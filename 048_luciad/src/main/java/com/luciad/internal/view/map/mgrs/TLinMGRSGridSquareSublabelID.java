/*
 * Immutable key for a grid square's sublabel, identified by MGRS type, grid level and the square's
 * formatted MGRS or UTM text. The keep-in-view flag is carried along but takes no part in equality
 * or hashing, so two keys that differ only in that flag select the same sublabel.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;

/**
 * ID identifying a sublabel for a MGRS square line.
 * The ID is used to decide whether the sublabel should be reused
 * for a certain grid line in a MGRS overlay grid.
 */
public class TLinMGRSGridSquareSublabelID {
  private final ELinMGRSType type;
  private final ELinMGRSLevel gridLevel;
  private final String mgrsString;
  private final String utmString;
  private final boolean keepInView;

  public TLinMGRSGridSquareSublabelID(ELinMGRSType aType, ELinMGRSLevel aGridLevel, String aMgrsString, String aUtmString, boolean aKeepInView) {
    type = aType;
    gridLevel = aGridLevel;
    mgrsString = aMgrsString;
    utmString = aUtmString;
    keepInView = aKeepInView;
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

  public boolean isKeepInView() {
    return keepInView;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinMGRSGridSquareSublabelID sublabelID = (TLinMGRSGridSquareSublabelID) o;

    // Type and level are enums, so a reference comparison is enough. The two strings are then
    // compared null-safely, and two nulls count as equal.
    if (type != sublabelID.type) {
      return false;
    }
    if (gridLevel != sublabelID.gridLevel) {
      return false;
    }
    if (mgrsString != null ? !mgrsString.equals(sublabelID.mgrsString) : sublabelID.mgrsString != null) return false;
    return utmString != null ? utmString.equals(sublabelID.utmString) : sublabelID.utmString == null;
  }

  @Override
  public int hashCode() {
    int result;
    // Hashes the same four fields that equals checks, enums through their toString text.
    // keepInView is left out to stay consistent with equals.
    result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + (gridLevel != null ? gridLevel.toString().hashCode() : 0);
    result = 31 * result + (mgrsString != null ? mgrsString.hashCode() : 0);
    result = 31 * result + (utmString != null ? utmString.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows the MGRS text when it is present and falls back to the UTM text otherwise.
    return getClass().getSimpleName() + "[" + type.name() + '-' + gridLevel.name() + ": " +
           (mgrsString != null ? mgrsString : utmString) + ")]";
  }
}
