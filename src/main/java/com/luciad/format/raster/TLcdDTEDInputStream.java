package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides methods to read U.S. military digital terrain elevation data (DTED) fields from a binary stream.
 */
class TLcdDTEDInputStream {

  private InputStream fInputStream;
  private boolean longitudeFlag;

  public TLcdDTEDInputStream(InputStream aInputStream) {
    fInputStream = aInputStream;
  }

  /**
   * Reads the longitude or the latitude. Use the {@link #wasLongitude()} method to check if the value was indeed the
   * longitude.
   *
   * @param aSecondsDigits the number of digits belonging to the seconds part of the value
   *
   * @return the value of the latitude or longitude in degrees
   */
  public double readLongitudeLatitude(int aSecondsDigits) throws IOException {
    // Fields are fixed width: 3 degree digits, 2 minute digits, aSecondsDigits seconds digits,
    // then one hemisphere letter. Latitudes read here therefore need 3 degree digits too. Example:
    // "1203045W" with 2 seconds digits gives 120 + 30/60 + 45/3600 = 120.5125, which is negated to
    // -120.5125.
    int lon_deg = readInteger(3);
    int lon_min = readInteger(2);
    double lon_sec = readDouble(aSecondsDigits);
    char lon_hem = readCharacter();

    double lon = lon_deg + (lon_min / 60.0) + (lon_sec / 3600.0);

    if (lon_hem == 'W' || lon_hem == 'S') {
      lon = -lon;
    }
    // E and W imply longitude, N and S imply latitude.
    longitudeFlag = lon_hem == 'W' || lon_hem == 'E';
    return lon;
  }

  /**
   * Reflects only the most recent readLongitudeLatitude call. It is false before any call and is
   * not updated by readLongitude or readLatitude.
   */
  public boolean wasLongitude(){
    return longitudeFlag;
  }

  /**
   * Reads a longitude from the the input stream in DMSH format, i.e. degrees, minutes, seconds and hemisphere.
   *
   * @param aSecondsDigits the number of digits belonging to the seconds part of the value
   *
   * @return the value of the longitude in degrees
   */
  public double readLongitude(int aSecondsDigits) throws IOException {
    int lon_deg = readInteger(3);
    int lon_min = readInteger(2);
    double lon_sec = readDouble(aSecondsDigits);
    char lon_hem = readCharacter();

    double lon = lon_deg + (lon_min / 60.0) + (lon_sec / 3600.0);

    if (lon_hem == 'W') {
      lon = -lon;
    }
    return lon;
  }

  /**
   * Reads a latitude from the the input stream in DMSH format, i.e. degrees, minutes, seconds and hemisphere.
   *
   * @param aSecondsDigits the number of digits belonging to the seconds part of the value
   *
   * @return the value of the latitude in degrees
   */
  public double readLatitude(int aSecondsDigits) throws IOException {
    // Latitude degrees take 2 digits here, against 3 for longitude, so the two readers are not
    // interchangeable.
    int lat_deg = readInteger(2);
    int lat_min = readInteger(2);
    double lat_sec = readDouble(aSecondsDigits);
    char lat_hem = readCharacter();

    double lat = lat_deg + (lat_min / 60.0) + (lat_sec / 3600.0);

    if (lat_hem == 'S') {
      lat = -lat;
    }
    return lat;
  }

  /**
   * Reads a character from the input stream.
   */
  public char readCharacter() throws IOException {
    return (char) fInputStream.read();
  }

  /**
   * Reads an integer from the input stream.
   */
  public int readInteger(int aLength) throws IOException {
    // A blank or non-numeric field reads as 0 instead of failing, so padded or missing values
    // decode silently as zero.
    try {
      return Integer.valueOf(readString(aLength));
    }
    catch (NumberFormatException ex) {
      return 0;
    }
  }

  /**
   * Reads a double from the input stream.
   */
  public double readDouble(int aLength) throws IOException {
    try {
      return Double.valueOf(readString(aLength));
    }
    catch (NumberFormatException ex) {
      return 0.0;
    }
  }

  /**
   * Reads a 4-character string representing a date from the input stream.
   */
  public String readDate() throws IOException {
    return readString(4);
  }

  /**
   * Reads a string from the input stream. The length of the string can be specified. Spaces at the beginning and end of
   * the string are removed.
   */
  public String readString( int aLength ) throws IOException {
    byte[] buffer = new byte[ aLength ];
    TLcdInputStreamUtil.readFully( fInputStream, buffer, 0, aLength );
    // The platform default charset is used. trim() strips the space padding, so an all-space field
    // becomes "" and then parses to 0.
    return new String( buffer ).trim();
  }

  /**
   * Skips a number of bytes.
   */
  public void skip(int aCount) throws IOException {
    TLcdInputStreamUtil.skipAll(fInputStream, aCount);
  }

  /**
   * Closes this stream and releases any system resources associated with it.
   */
  public void close() throws IOException {
    fInputStream.close();
  }

}
