package com.luciad.internal.view.mgrs;

import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Latitude band and zone helpers for the MGRS grid.
 */
public class MgrsGrid {

  // The 20 latitude band letters.
  // I and O are omitted, to avoid confusion with the numbers one and zero.
  private static final char[] BAND_LETTERS = {'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X'};
  /**
   * This must list the same letters in the same order as BAND_LETTERS, since getBandLetterIndex is
   * the inverse of getBandLetter.
   */
  private static final String BAND_LETTER_STRING = "CDEFGHJKLMNPQRSTUVWX";


  /**
   * Returns the index for the latitude band that contains the given latitude.
   *
   * @param aLatParam the latitude given in degrees
   * @return latitude band index
   * @throws ConversionException if the given latitude is larger than 84 degrees
   */
  public static int getLatitudeBandIndex(double aLatParam) throws TLcdOutOfBoundsException {

    // Latitudes beyond 84 degrees are not supported, throw.
    if (aLatParam > 84.0)
      throw TLcdOutOfBoundsException.getSharedInstance();

    // The last band (index 19) covers the latitudes from 72 up to 84 degrees.
    return aLatParam >= 72 ? 19 : (int) (aLatParam + 80) / 8;
  }

  /**
   * Returns the latitude band letter given the indicated index.
   *
   * @param aIndex the band index
   * @return latitude band letter given the indicated index
   */
  public static char getBandLetter(int aIndex) {
    // Throws ArrayIndexOutOfBoundsException outside 0..19.
    return BAND_LETTERS[aIndex];
  }

  /**
   * Return the index for the given latitude band identifier.
   *
   * @param aBandLetter character identifier for the latitude band
   * @return band index corresponding to the given character
   */
  public static int getBandLetterIndex(char aBandLetter) {
    return BAND_LETTER_STRING.indexOf(aBandLetter);
  }

  /**
   * Returns the most-south latitude for the specified band.
   *
   * @param aBandIndex the latitude band
   * @return the most-south latitude for the specified band.
   */
  public static double getBandSouthLatitude(int aBandIndex) {
    // For example, index 0 gives -80 and index 10 gives 0.
    return (aBandIndex - 10) * 8;
  }

  /**
   * Returns the most-north latitude for the specified band.
   *
   * @param aBandIndex the latitude band
   * @return the most-north latitude for the specified band.
   */
  public static double getBandNorthLatitude(int aBandIndex) {
    // For example, index 0 gives -72; index 19 gives 80, to which 4 is added to reach 84.
    int bandNorthLatitude = (aBandIndex - 9) * 8;
    if (aBandIndex == 19) {
      bandNorthLatitude += 4;
    }

    return bandNorthLatitude;
  }

  /**
   * Returns the most-west longitude for the specified zone.
   *
   * @param aZone the zone
   * @param aBandIndex the latitude band where the zone resides
   * @return the most-west longitude for the specified zone, or specified band.
   */
  public static double getZoneWestLongitude(int aZone, int aBandIndex) {
    // Generally, the zone's west longitude is (zone number - 1) * 6 - 180. Exceptions: zone 32V starts at
    // 3 degrees East, and zones 33X, 35X and 37X start at 9, 21 and 33 degrees East.
    int zoneWestLongitude = (aZone - 1) * 6 - 180;

    // Band index 17 is 'V' and index 19 is 'X' in BAND_LETTERS.
    if (aZone == 32 && aBandIndex == 17)
      zoneWestLongitude = 3;
    if (aBandIndex == 19) {
      if (aZone == 33)
        zoneWestLongitude = 9;
      else if (aZone == 35)
        zoneWestLongitude = 21;
      else if (aZone == 37)
        zoneWestLongitude = 33;
    }

    return zoneWestLongitude;
  }

  /**
   * Returns the most-east longitude for the specified zone and band.
   *
   * @param aZone the zone
   * @param aBandIndex the latitude band where the zone resides
   * @return the most-east longitude for the specified zone and band
   **/
  public static double getZoneEastLongitude(int aZone, int aBandIndex) {
    // Generally, the zone's east longitude is zone number * 6 - 180. Exceptions: zone 31V ends at
    // 3 degrees East, and zones 31X, 33X and 35X end at 9, 21 and 33 degrees East.
    int zoneEastLongitude = aZone * 6 - 180;

    // These exceptions mirror those in getZoneWestLongitude, so the adjusted edges of neighbouring
    // zones meet.
    if (aZone == 31 && aBandIndex == 17)
      zoneEastLongitude = 3;
    if (aBandIndex == 19) {
      if (aZone == 31)
        zoneEastLongitude = 9;
      else if (aZone == 33)
        zoneEastLongitude = 21;
      else if (aZone == 35)
        zoneEastLongitude = 33;
    }

    return zoneEastLongitude;
  }

}
