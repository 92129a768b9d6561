/*
 * Each constant fixes a display name, a significant weather level and two bulletin header strings.
 * The two headers share their first six characters and differ only in the four-letter suffix after
 * the space.
 */
package com.luciad.internal.format.bufrview;

import com.luciad.format.bufr.style.SignificantWeatherLevel;

/**
 * Chart types, each with a display name, a format type and the bulletin headers that belong to it.
 * The M_ constants use SignificantWeatherLevel.SWM, the plain ones use SignificantWeatherLevel.SWH, and VTS uses SignificantWeatherLevel.SWH_AND_SWM.
 */
public enum SigwxChartType {

  CAT(
      "CAT",
      SignificantWeatherLevel.SWH,
      "JUCE00 EGRR",
      "JUCE00 KKCI"
  ),
  /**
   * The display names of the M_ constants use a hyphen, not the underscore found in the constant
   * name.
   */
  M_CAT(
      "M-CAT",
      SignificantWeatherLevel.SWM,
      "JUME00 EGRR",
      "JUME00 KKCI"
  ),
  CLOUD(
      "CLOUD",
      SignificantWeatherLevel.SWH,
      "JUBE99 EGRR",
      "JUBE99 KKCI"
  ),
  M_CLOUD(
      "M-CLOUD",
      SignificantWeatherLevel.SWM,
      "JUNE00 EGRR",
      "JUNE00 KKCI"
  ),
  FRONTS(
      "FRONTS",
      SignificantWeatherLevel.SWH,
      "JUFE00 EGRR",
      "JUFE00 KKCI"
  ),
  M_FRONTS(
      "M-FRONTS",
      SignificantWeatherLevel.SWM,
      "JUJE00 EGRR",
      "JUJE00 KKCI"
  ),
  JETS(
      "JETS",
      SignificantWeatherLevel.SWH,
      "JUWE96 EGRR",
      "JUWE96 KKCI"
  ),
  M_JETS(
      "M-JETS",
      SignificantWeatherLevel.SWM,
      "JUTE00 EGRR",
      "JUTE00 KKCI"
  ),
  TROP(
      "TROP",
      SignificantWeatherLevel.SWH,
      "JUTE97 EGRR",
      "JUTE97 KKCI"
  ),
  M_TROP(
      "M-TROP",
      SignificantWeatherLevel.SWM,
      "JUOE00 EGRR",
      "JUOE00 KKCI"
  ),
  /**
   * The display name V_T_S differs from the constant name VTS, so name() and getDisplayName()
   * return different strings here.
   */
  VTS(
      "V_T_S",
      SignificantWeatherLevel.SWH_AND_SWM,
      "JUVE00 EGRR",
      "JUVE00 KKCI"
  );

  private final String displayName;
  private final SignificantWeatherLevel formatType;
  private final String[] bulletinHeaders;

  /**
   * The varargs array is stored as passed, and every constant passes exactly two headers.
   */
  SigwxChartType(String displayName, SignificantWeatherLevel formatType, String... bulletinHeaders) {
    this.formatType = formatType;
    this.bulletinHeaders = bulletinHeaders;
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public SignificantWeatherLevel getFormatType() {
    return formatType;
  }

  /**
   * The stored array itself is returned, so writing to its elements changes this constant's
   * headers for all later callers.
   */
  public String[] getBulletinHeaders() {
    return bulletinHeaders;
  }
}
