package com.luciad.view.map;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Utility class to convert from longitude/latitude coordinates to GEOREF coordinates and back.
 */
public class TLcdGeorefUtil implements Serializable {

  //small offset in degrees, used to stay clear of tile boundaries
  private static final double EPSILON = 4E-14;

  private static final char[] georefLetters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
                                               'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'A'};
  //available scales
  private static final int[] precisionScales = {60, 600, 6000, 60000, 600000
  };


  /**
   * Converts a string pertaining the GEOREF format and returns the corresponding longitude/latitude location in WGS84 .
   *
   * @param aGeoRefString the GEOREF string to parse.
   *
   * @return the corresponding point.
   * @throws ParseException if the string is null or not a valid GEOREF code.
   */
  public static ILcd2DEditablePoint georef2LonLat(String aGeoRefString) throws ParseException {
    if(aGeoRefString==null)
      throw new ParseException("Cannot parse a null string.", -1);
    if(aGeoRefString.length()<8)
      throw new ParseException("["+aGeoRefString+"] is not a valid GEORef coordinate, it is too short.", 7);

    // A valid code is four letters followed by two digit groups of equal length, each 2 to 6
    // digits long. So the length is even and lies between 8 and 16.
    int len = aGeoRefString.length();
    if( len<8 || len>16 || (len%2)!=0) 
      throw new ParseException("bad GEOREF format<"+aGeoRefString+">", 0);

    char c0 = Character.toUpperCase(aGeoRefString.charAt(0));
    char c1 = Character.toUpperCase(aGeoRefString.charAt(1));
    char c2 = Character.toUpperCase(aGeoRefString.charAt(2));
    char c3 = Character.toUpperCase(aGeoRefString.charAt(3));
    // The first digit group is the longitude fraction and the second the latitude fraction. For
    // example, "MKPG3030" gives m1=30 and m2=30.
    int m1;
    int m2;
    try {
      m1 = Integer.valueOf(aGeoRefString.substring(4,2+len/2));
      m2 = Integer.valueOf(aGeoRefString.substring(2+len/2,len));
    } catch (NumberFormatException e) {
      throw new ParseException("bad GEOREF format<"+aGeoRefString+">", 4);
    }

    // Length 8 maps to index 0 (minutes, base 60). Each extra digit per group multiplies the base
    // by 10.
    int base = precisionScales[len/2-4]; //base 60, 600, 6000, 60000 or 600000
    if(m1>=base || m2>=base) 
      throw new ParseException("bad GEOREF format<"+aGeoRefString+">", 4);

    double dm1 = m1/(double)base;
    double dm2 = m2/(double)base;
    double dlon = 0.;
    double dlat = 0.;

    //parse
    boolean found = false;
    int i=0;
    // There are 24 column letters of 15 degrees each, starting at -180. For example, 'M' is index
    // 11, giving -15.
    while(!found && i<=23) {
      if( c0==georefLetters[i] ) {
        dlon = -180.0+i*15;
        found = true;
      }
      i++;
    }
    if(!found) 
      throw new ParseException("bad GEOREF format<"+aGeoRefString+">", 0);
    found = false;
    i = 0;
    // Inside a tile there are 15 one-degree letters, A to Q. For example, 'P' adds 13.
    while(!found && i<=14) {
      if( c2==georefLetters[i] ) {
        dlon += i;
        found = true;
      }
      i++;
    }
    if(!found) 
      throw new ParseException("bad GEOREF format<"+aGeoRefString+">", 0);

    //latitude
    found = false;
    i = 0;
    // Rows are 15 degrees high, starting at -90. For example, 'K' is index 9, giving 45.
    while(!found && i<=11) {
      if( c1==georefLetters[i] ) {
        dlat = -90.0+i*15;
        found = true;
      }
      i++;
    }
    if(!found) 
      throw new ParseException("bad GEOREF format<"+aGeoRefString+">", 0);

    found = false;
    i = 0;
    while(!found && i<=14) {
      if( c3==georefLetters[i] ) {
        dlat += i;
        found = true;
      }
      i++;
    }
    if(!found) 
      throw new ParseException("bad GEOREF format<"+aGeoRefString+">", 0);

    // EPSILON moves the point off the cell corner, so rounding cannot place it in the neighbouring
    // cell. For example, "MKPG3030" becomes about (-1.5, 51.5).
    dlat = dlat+dm2+EPSILON;
    dlon = dlon+dm1+EPSILON;
    return new TLcdLonLatPoint(dlon, dlat);
  }


  /**
   * Converts a longitude/latitude pair in WGS84 to the corresponding GEOREF string using the
   * desired precision, expressed in number of digits.
   *
   * @param aLongitude        point longitude.
   * @param aLatitude         point latitude.
   * @param aNumberOfDigits   to use to represent the minutes (must range from 0 to 4).
   *
   * @return the corresponding GEOREF string.
   */
  public static String lonLat2Georef(double aLongitude, double aLatitude, int aNumberOfDigits) {

    if(aLatitude<-90.0 || aLatitude>90.0)
        throw new IllegalArgumentException("Latitude should lie between -90 and 90 degrees, but is "+aLatitude);

    // check for boundary cases
    if(aLatitude==90)
      aLatitude = aLatitude-TLcdGeorefUtil.EPSILON; // keep the north pole inside the last row of tiles
    // Shifting both values to non-negative makes the int casts below act as a floor. For example,
    // lat 51.5 becomes 141.5 and lon -1.5 becomes 178.5.
    aLatitude += 90.0;
    aLongitude = TLcdLonLatCoord.normalizeLon(aLongitude);
    aLongitude += 180.0;

    // both values are now non-negative
    int lat = (int) aLatitude;
    int lon = (int) aLongitude;
    double dm1 = aLatitude-lat;
    double dm2 = aLongitude-lon;

    // More than four digits is clamped to four. The digit count picks the minute base, from 60 to
    // 600000.
    aNumberOfDigits = Math.min( aNumberOfDigits, 4);
    dm1 = dm1*precisionScales[aNumberOfDigits];
    dm2 = dm2*precisionScales[aNumberOfDigits];

    // Truncating rather than rounding keeps the code naming the cell that contains the point. For
    // example, 0.5*60 gives 30.
    int m1 = (int)dm1;
    int m2 = (int)dm2;

    // Floating error can push the scaled fraction up to the full base. In that case the value is
    // carried into the next degree, so the digit group never equals the base.
    if(m1==precisionScales[aNumberOfDigits]) {
      m1 = 0;
      lat++;
    }
    if(m2==precisionScales[aNumberOfDigits]) {
      m2 = 0;
      lon++;
    }

    char[] c = new char[4];
    // Longitude 178 gives column 11 'M' and degree 13 'P'. Latitude 141 gives 'K' and 'G', so the
    // result is "MKPG3030".
    int p1 = lon/15;
    int p2 = lon-p1*15;
    c[0] = georefLetters[p1];
    c[2] = georefLetters[p2];

    p1 = lat/15;
    p2 = lat-p1*15;
    c[1] = georefLetters[p1];
    c[3] = georefLetters[p2];

    DecimalFormat df;
    if(aNumberOfDigits==0)
      df = new DecimalFormat("00");
    else
      if(aNumberOfDigits==1)
        df = new DecimalFormat("000");
      else
        if(aNumberOfDigits==2)
          df = new DecimalFormat("0000");
        else
          if(aNumberOfDigits==3)
            df = new DecimalFormat("00000");
          else
            df = new DecimalFormat("000000");

    // The longitude group (m2) comes first, the reverse of the m1/m2 naming in this method.
    return new String(c)+df.format(m2)+df.format(m1);
  }
}
