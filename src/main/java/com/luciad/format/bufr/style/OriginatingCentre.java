package com.luciad.format.bufr.style;

/**
 * Description of the originating weather centres.
 */
public enum OriginatingCentre {
  /**
   * BufrModelDescriptor returns whichever value it was built with, possibly null.
   */
  US_NATIONAL_WEATHER_SERVICE_NCEP,
  LONDON_WAFC
}
