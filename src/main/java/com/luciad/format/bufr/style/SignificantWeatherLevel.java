package com.luciad.format.bufr.style;

/**
 * Description of the significant weather level.
 */
public enum SignificantWeatherLevel {
  /**
   * No code strings; BufrModelDescriptor stores one of these as its level.
   */
  SWH,
  SWM,
  SWH_AND_SWM
}
