/*
 * Viewing group layers, each tied to a fixed text label made of digits with an optional letter
 * suffix. value and toString return the label, and fromLabel maps a label back by exact match,
 * returning null for null. All labels are distinct, so at most one constant can match.
 * DisplayMode2 groups these constants into the sets each mode includes.
 */
package com.luciad.format.s101.display;

public enum ViewingGroupLayer {
  DISPLAY_BASE("1"),
  DRYING_LINE("2"),
  BUOYS_BEACONS_AIDS_TO_NAVIGATION("3"),
  BUOYS_BEACONS_STRUCTURES("3a"),
  LIGHTS("3b"),
  BOUNDARIES_AND_LIMITS("4"),
  PROHIBITED_AND_RESTRICTED_AREAS("5"),
  CHART_SCALE_BOUNDARIES("6"),
  CAUTIONARY_NOTES("7"),
  SHIPS_ROUTEING_SYSTEMS_AND_FERRY_ROUTES("8"),
  ARCHIPELAGIC_SEA_LANES("9"),
  MISCELLANEOUS_STANDARD("10"),
  SPOT_SOUNDINGS("11"),
  SUBMARINE_CABLES_AND_PIPELINES("12"),
  ALL_ISOLATED_DANGERS("13"),
  MAGNETIC_VARIATION("14"),
  DEPTH_CONTOURS("15"),
  SEABED("16"),
  TIDAL("17"),
  MISCELLANEOUS_OTHER("18"),
  /**
   * Declaration order, which values() and fromLabel follow, differs from label order: these
   * 900-series labels come before the 100-series text groups.
   */
  SHALLOW_PATTERN("900"),
  ACCURACY("910"),
  FEATURE_HIGHLIGHTS("920"),
  HIGHLIGHT_INFO("920a"),
  HIGHLIGHT_DOCUMENT("920b"),
  HIGHLIGHT_DATE_DEPENDENT("920c"),
  CONTOUR_LABEL("930"),
  UPDATE_REVIEW("940"),
  CHART_TEXT("100"),
  IMPORTANT_TEXT("101"),
  OTHER_TEXT("102"),
  NAMES("102a"),
  LIGHT_DESCRIPTION("102b"),
  ALL_OTHER_CHART_TEXT("102c"),;

  private final String label;

  ViewingGroupLayer(String label) {
    this.label = label;
  }

  public String value() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * Matching is exact, so "3a" gives BUOYS_BEACONS_STRUCTURES, while "3A" throws
   * IllegalArgumentException.
   */
  public static ViewingGroupLayer fromLabel(String label) {
    if (label == null) {
      return null;
    }
    for (ViewingGroupLayer l : ViewingGroupLayer.values()) {
      if (l.value().equals(label)) {
        return l;
      }
    }
    throw new IllegalArgumentException(label + " is not in the expected range of values");
  }
}
