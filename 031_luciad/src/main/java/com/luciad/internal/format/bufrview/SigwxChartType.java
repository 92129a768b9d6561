package com.luciad.internal.format.bufrview;

import com.luciad.format.bufr.style.f;

/**
 * Chart types, each with a display name, a format type and the bulletin headers that belong to it.
 * The M_ constants use f.SWM, the plain ones use f.SWH, and VTS uses f.SWH_AND_SWM.
 */
public enum SigwxChartType {

  CAT(
      "CAT",
      f.SWH,
      "JUCE00 EGRR",
      "JUCE00 KKCI"
  ),
  M_CAT(
      "M-CAT",
      f.SWM,
      "JUME00 EGRR",
      "JUME00 KKCI"
  ),
  CLOUD(
      "CLOUD",
      f.SWH,
      "JUBE99 EGRR",
      "JUBE99 KKCI"
  ),
  M_CLOUD(
      "M-CLOUD",
      f.SWM,
      "JUNE00 EGRR",
      "JUNE00 KKCI"
  ),
  FRONTS(
      "FRONTS",
      f.SWH,
      "JUFE00 EGRR",
      "JUFE00 KKCI"
  ),
  M_FRONTS(
      "M-FRONTS",
      f.SWM,
      "JUJE00 EGRR",
      "JUJE00 KKCI"
  ),
  JETS(
      "JETS",
      f.SWH,
      "JUWE96 EGRR",
      "JUWE96 KKCI"
  ),
  M_JETS(
      "M-JETS",
      f.SWM,
      "JUTE00 EGRR",
      "JUTE00 KKCI"
  ),
  TROP(
      "TROP",
      f.SWH,
      "JUTE97 EGRR",
      "JUTE97 KKCI"
  ),
  M_TROP(
      "M-TROP",
      f.SWM,
      "JUOE00 EGRR",
      "JUOE00 KKCI"
  ),
  /**
   * The display name "V_T_S" differs from name(), as do the hyphenated M- names, so the display
   * name and name() cannot stand in for each other.
   */
  VTS(
      "V_T_S",
      f.SWH_AND_SWM,
      "JUVE00 EGRR",
      "JUVE00 KKCI"
  );

  private final String displayName;
  private final f formatType;
  private final String[] bulletinHeaders;

  SigwxChartType(String displayName, f formatType, String... bulletinHeaders) {
    this.formatType = formatType;
    this.bulletinHeaders = bulletinHeaders;
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public f getFormatType() {
    return formatType;
  }

  /**
   * Returns the internal array, so a caller that writes into it changes the constant for every
   * other user.
   */
  public String[] getBulletinHeaders() {
    return bulletinHeaders;
  }
}
