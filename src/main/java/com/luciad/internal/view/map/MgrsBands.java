package com.luciad.internal.view.map;

import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Utility class to calculate MGRS Grid bands from
 * latitude and longitude.
 */
public class MgrsBands {
  private static final char[] LATITUDE_BANDS = {'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X'};
  private static final String LATITUDE_BAND_LETTERS = "CDEFGHJKLMNPQRSTUVWX";

  /**
   * @return index between 0 and 19 corresponding to the C-X latitude band.
   * @throws TLcdOutOfBoundsException if latitude is above MGRS limits (84deg).
   */
  public static int getBandIndex(double aLat) throws TLcdOutOfBoundsException {
    if (aLat <= 84) {
      int zone_row;
      // Band X runs from 72 to 84, which is 12 degrees tall, so the 8-degree formula cannot be
      // used and its index is set directly.
      if (aLat >= 72) {
        zone_row = 19;
      } else {
        // The cast applies to (80.0 + aLat) before the division, so this is integer division into
        // 8-degree rows: -80 gives 0, 0 gives 10, 71.9 gives 151 / 8 = 18.
        zone_row = (int) (80.0 + aLat) / 8;
      }
      return zone_row;
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Returns the latitude band letter for a given latitude band index
   *
   * @param aLatitudeBand latitude band index between 0 and 19
   * @return the latitude band letter as used by MGRS
   */
  public static char getBandLetter(int aLatitudeBand) {
    return LATITUDE_BANDS[aLatitudeBand];
  }

  /**
   * Returns the latitude band index for a given character in the C - X range.
   *
   * @param aLatitudeBandCharacter a valid latitude band letter.
   * @return a value between 0 and 19, or -1 if the letter is not a latitude band letter
   */
  public static int getBandIndexOfLetter(char aLatitudeBandCharacter) {
    return LATITUDE_BAND_LETTERS.indexOf(aLatitudeBandCharacter);
  }

  /**
   * Returns minimal latitude for the given band.
   *
   * @param aBand band value between 0 and 19, for latitudes between -80 degrees to 84 degrees.
   * @return a latitude between -80 and 72
   */
  public static double getBandMinLatitude(int aBand) {
    // For example, band 0 gives -80, band 10 gives 0 and band 19 gives 72.
    return (aBand - 10) * 8;
  }

  /**
   * Returns maximal latitude for the given band.
   *
   * @param aBand band value between 0 and 19, for latitudes between -80 degrees to 84 degrees.
   * @return a latitude between -72 and 84
   */
  public static double getBandMaxLatitude(int aBand) {
    // Band 19 (X) is 12 degrees tall, so 4 is added: (19 - 9) * 8 + 4 = 84.
    int max = (aBand - 9) * 8;
    if (aBand == 19) {
      max += 4;
    }
    return max;
  }

  /**
   * Returns minimal longitude for the given zone.
   *
   * @param aZone a zone value
   * @return minimal longitude for the zone, within -180 and 180
   */
  public static double getZoneMinLongitude(int aZone, int aBand) {
    // Zones are 6 degrees wide from -180, so zone 1 gives -180 and zone 31 gives 0.
    int min = (aZone - 1) * 6 - 180;
    if (aZone == 32 && aBand == 17) { //special case for zone 32V
      min = 3;
    }

    //special cases for zones 33, 35 and 37 in band X
    if (aBand == 19) {
      // In band X, zones 33, 35 and 37 start at these values instead of their regular 6-degree
      // edges.
      if (aZone == 33) min = 9;
      else if (aZone == 35) min = 21;
      else if (aZone == 37) min = 33;
    }

    return min;
  }

  /**
   * Returns maximal longitude for the given zone.
   *
   * @param aZone a zone value
   * @return maximal longitude for the zone, within -180 and 180
   */
  public static double getZoneMaxLongitude(int aZone, int aBand) {
    // Zone 60 gives 180. In band 17, zone 31 ends at 3 and zone 32 starts at 3 (see
    // getZoneMinLongitude).
    int max = aZone * 6 - 180;
    if (aZone == 31 && aBand == 17) { //special case for zone 31V
      max = 3;
    }

    //special cases for zones 31, 33 and 35 in band X
    if (aBand == 19) {
      if (aZone == 31) max = 9;
      else if (aZone == 33) max = 21;
      else if (aZone == 35) max = 33;
    }

    return max;
  }

}
