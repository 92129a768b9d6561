/*
 * Enumerates the BUFR descriptors known to the reader, each with a code string and a numeric
 * group. The group predicates sort descriptors by group range, and BufrValueTracker uses them to
 * decide which values it stores.
 */
package com.luciad.internal.format.bufr;

public enum BufrDescriptor {
  NAME_OF_FEATURE("0-1-22", 1),
  WMO_STORM_NAME("0-1-26", 1),
  IDENTIFICATION_OF_ORIGINATING_GENERATING_CENTER_OLD("0-1-31", 1),
  YEAR("0-4-1", 4),
  MONTH("0-4-2", 4),
  DAY("0-4-3", 4),
  HOUR("0-4-4", 4),
  MINUTE("0-4-5", 4),
  LATITUDE_COARSE_ACCURACY("0-5-2", 5),
  LONGITUDE_COARSE_ACCURACY("0-6-2", 6),
  HEIGHT_OR_ALTITUDE("0-7-2", 7),
  FLIGHT_LEVEL("0-7-10", 7),
  VERTICAL_SOUNDING_SIGNIFICANCE("0-8-1", 8),
  METEOROLOGICAL_ATTRIBUTE_SIGNIFICANCE("0-8-5", 8),
  DIMENSIONAL_SIGNIFICANCE("0-8-7", 8),
  METEOROLOGICAL_FEATURE("0-8-11", 8),
  TIME_SIGNIFICANCE("0-8-21", 8),
  FIRST_ORDER_STATISTICS("0-8-23", 8),
  FLIGHT_LEVEL_SIGNIFICANCE("0-8-40", 8),
  HEIGHT("0-10-2", 10),
  WIND_SPEED("0-11-2", 11),
  EXTENDED_DEGREE_OF_TURBULENCE("0-11-30", 11),
  TYPE_OF_SYNOPTIC_FEATURE("0-19-1", 19),
  CLOUD_DISTRIBUTION_FOR_AVIATION("0-20-8", 20),
  CLOUD_TYPE("0-20-12", 20),
  AIRFRAME_ICING("0-20-41", 20),
  SPECIAL_CLOUDS("0-20-90", 20),
  ACTIVITY_OR_FACILITY_INVOLVED_IN_INCIDENT("0-23-2", 23);

  /**
   * Matched by exact string equality in fromCode, so "0-4-1" matches YEAR but a zero-padded form
   * such as "0-04-001" does not.
   */
  private String code;
  /**
   * Always equals the middle number of the code; the group predicates test only this value.
   */
  private int group;

  BufrDescriptor(String code, int group) {
    this.code = code;
    this.group = group;
  }

  /**
   * Scans every constant in turn and returns null for an unknown or null code, so callers must
   * handle null.
   */
  public static BufrDescriptor fromCode(String fullCode) {
    for (BufrDescriptor descriptor : values()) {
      if (descriptor.code.equals(fullCode)) {
        return descriptor;
      }
    }
    return null;
  }

  /**
   * Covers groups 1 to 9 inclusive, so HEIGHT (10) and WIND_SPEED (11) are excluded.
   */
  public boolean isBasicGroup() {
    return group >= 1 && group <= 9;
  }

  /**
   * Covers groups 4 to 7, which all lie inside the basic range; YEAR and FLIGHT_LEVEL qualify.
   */
  public boolean isMiddleGroup() {
    return group >= 4 && group <= 7;
  }

  /**
   * Only group 8, which also lies inside the basic range.
   */
  public boolean isSignificanceGroup() {
    return group == 8;
  }
}
