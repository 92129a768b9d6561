package com.luciad.internal.view.map;

import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Utility class that can be used to convert latitudes to MGRS latitude bands and vice-versa.
 */
public class MgrsLatitudeBands {

  private static final char[] LATITUDE_BAND_CHARS = new char[]{
      'C',
      'D',
      'E',
      'F',
      'G',
      'H',
      'J',
      'K',
      'L',
      'M',
      'N',
      'P',
      'Q',
      'R',
      'S',
      'T',
      'U',
      'V',
      'W',
      'X'
  };
  /**
   * Same sequence as LATITUDE_BAND_CHARS, used for the reverse lookup.
   */
  private static final String BAND_CHARACTERS = "CDEFGHJKLMNPQRSTUVWX";


  /**
   * Returns the latitude band (0 = C, 1 = D, ...) that corresponds with the given latitude.
   *
   * @param aLat a geodetic latitude of at most 84.
   * @return the latitude band.
   * @throws TLcdOutOfBoundsException if the given latitude isn't at most 84.
   */
  public static int latitudeBandIndex( double aLat ) throws TLcdOutOfBoundsException {
    // Written as a negated comparison so that NaN is rejected along with latitudes above 84. No
    // lower bound is checked.
    if ( !( aLat <= 84 ) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // Special case: the X band spans 12 degrees
    if ( aLat >= 72 ) {
      // Without this, 80 to 84 degrees would compute band 20, which is past the end of the table.
      // 72 to 80 already computes 19.
      return 19; // X
    }
    // For example, 51.5 gives (int)131.5 = 131, and 131 / 8 = 16, which is band 'U'.
    return (int)( aLat + 80 ) / 8; // eight degrees latitude per band, from -80°
  }

  /**
   * Returns the MGRS character that corresponds with the given latitude band.
   *
   * @param aLatitudeBand a latitude band between 0 and 19
   * @return the band character.
   */
  public static char latitudeBandChar( int aLatitudeBand ) {
    // The index is not range-checked. Values outside 0..19 throw ArrayIndexOutOfBoundsException.
    return LATITUDE_BAND_CHARS[ aLatitudeBand ];
  }

  /**
   * Returns the latitude band corresponding with the given MGRS character
   *
   * @param aLatitudeBandCharacter the character
   * @return the latitude band corresponding with the given MGRS character
   */
  public static int latitudeBandIndexOf( char aLatitudeBandCharacter ) {
    return BAND_CHARACTERS.indexOf( aLatitudeBandCharacter );
  }

  /**
   * Returns the minimal latitude for a block of a given band.
   *
   * @param aBand the band index (with C=0).
   * @return the minimal latitude.
   */
  public static double bandMinLatitude( int aBand ) {
    // Band 0 (C) starts at -80, band 10 (N) at 0, and band 19 (X) at 72.
    return ( aBand - 10 ) * 8;
  }

  /**
   * Returns the maximal latitude for a block of a given band.
   *
   * @param aBand the band index (with C=0).
   * @return the maximal latitude.
   */
  public static double bandMaxLatitude( int aBand ) {
    // This is the next band's minimum, e.g. band 18 ends at 80. Band X is 12 degrees tall, so 80 +
    // 4 = 84.
    int max = ( aBand - 9 ) * 8;
    if ( aBand == 19 ) {
      max += 4;
    }
    return max;
  }

  /**
   * Returns the minimal longitude for a block of a zone.
   *
   * @param aZone    the zone index.
   * @param aBand the band index (with C=0).
   * @return the minimal longitude.
   */
  public static double zoneMinLongitude( int aZone, int aBand ) {
    // Handle special cases...
    int min = -180 + ( aZone - 1 ) * 6;
    // In band V (17), zone 32 starts at 3 instead of 6. This must agree with zone 31's maximum in
    // zoneMaxLongitude.
    if ( aZone == 32 && aBand == 17 ) {
      min = 3;
    }
    // In band X, zones 33, 35 and 37 start at 9, 21 and 33. These must match the maxima of zones
    // 31, 33 and 35 in zoneMaxLongitude.
    if ( aBand == 19 ) {
      if ( aZone == 33 ) {
        min = 9;
      }
      else if ( aZone == 35 ) {
        min = 21;
      }
      else if ( aZone == 37 ) {
        min = 33;
      }
    }
    return min;
  }

  /**
   * Returns the maximal longitude for a block of a zone.
   *
   * @param aZone    the zone index.
   * @param aBand the band index (with C=0).
   * @return the maximal longitude.
   */
  public static double zoneMaxLongitude( int aZone, int aBand ) {
    // Handle special cases ...
    int max = -180 + ( aZone ) * 6;
    // Counterpart of zoneMinLongitude: in band V, zone 31 ends at 3, where zone 32 begins.
    if ( aZone == 31 && aBand == 17 ) {
      max = 3;
    }
    // In band X, zones 31, 33 and 35 end at 9, 21 and 33, where the next listed zone begins.
    if ( aBand == 19 ) {
      if ( aZone == 31 ) {
        max = 9;
      }
      else if ( aZone == 33 ) {
        max = 21;
      }
      else if ( aZone == 35 ) {
        max = 33;
      }
    }
    return max;
  }
}
