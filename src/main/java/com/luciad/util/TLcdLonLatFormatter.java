package com.luciad.util;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Formats a lon/lat pair in one of the pattern constants below. Each pattern holds its own
 * field-width and rounding settings, and clones share nothing mutable apart from those formats.
 */
public class TLcdLonLatFormatter implements ILcdCloneable, ILcdLonLatFormatter, Serializable {
  public static final String DEFAULT = "dd\u00b0mm'ss\",ddd\u00b0mm'ss\"";
  public static final String DEFAULT1 = "dd\u00b0mm'ss.s\",ddd\u00b0mm'ss.s\"";
  public static final String DEFAULT2 = "dd\u00b0mm'ss.ss\",ddd\u00b0mm'ss.ss\"";
  public static final String NSWE = "ddmmssNdddmmssE";
  public static final String NSWE2 = "ddmmss.ssssNdddmmss.ssssE";
  public static final String WENS = "dddmmssEddmmssN";

  public static final String DEC_DEG_0 = "xx\u00b0,xxx\u00b0";
  public static final String DEC_DEG_1 = "xx.x\u00b0,xxx.x\u00b0";
  public static final String DEC_DEG_2 = "xx.xx\u00b0,xxx.xx\u00b0";
  public static final String DEC_DEG_3 = "xx.xxx\u00b0,xxx.xxx\u00b0";
  public static final String DEC_DEG_4 = "xx.xxxx\u00b0,xxx.xxxx\u00b0";
  public static final String DEC_DEG_5 = "xx.xxxxx\u00b0,xxx.xxxxx\u00b0";
  public static final String DEC_DEG_6 = "xx.xxxxxx\u00b0,xxx.xxxxxx\u00b0";
  public static final String DEC_MIN_0 = "xx\u00b0xx',xxx\u00b0xx'";
  public static final String DEC_MIN_1 = "xx\u00b0xx.x',xxx\u00b0xx.x'";
  public static final String DEC_MIN_2 = "xx\u00b0xx.xx',xxx\u00b0xx.xx'";

  public static final String SHORT_DEC_DEG_0 = "x\u00b0,x\u00b0";
  public static final String SHORT_DEC_DEG_1 = "x.x\u00b0,x.x\u00b0";
  public static final String SHORT_DEC_DEG_2 = "x.xx\u00b0,x.xx\u00b0";
  public static final String SHORT_DEC_MIN_0 = "x',x'";
  public static final String SHORT_DEC_MIN_1 = "x.x',x.x'";
  public static final String SHORT_DEC_MIN_2 = "x.xx',x.xx'";
  public static final String SHORT_DEC_SEC_0 = "x\",x\"";
  public static final String SHORT_DEC_SEC_1 = "x.x\",x.x\"";
  public static final String SHORT_DEC_SEC_2 = "x.xx\",x.xx\"";

  private final DecimalFormat twoDigitFormat = new DecimalFormat("00");
  private final DecimalFormat threeDigitFormat = new DecimalFormat("000");
  /**
   * This is static, so changing it affects the lon/lat separator of every instance at once.
   */
  private static char lonLatSeparator = ',';
  private String pattern;
  private DecimalFormat latFormat, lonFormat;
  /**
   * This is the number of rounding steps per unit of the last sexagesimal field. For example, 10
   * means rounding to tenths of a second, or of a minute for DEC_MIN_1.
   */
  private long precisionFactor;

  /**
   * Creates a degrees/minutes/seconds coordinate formatter with the
   * default format 'dd\u00b0mm'ss\",ddd\u00b0mm'ss\"' and default
   * lon,lat separator ','
   */
  public TLcdLonLatFormatter() {
    this( DEFAULT );
  }

  /**
   * Creates a degrees/minutes/seconds coordinate formatter with the
   * given format for the latitude and longitude.
   * Currently supported formats:
   * <pre>
   * One of the decimal number formats below. The degree value of the coordinate is
   * expressed as a decimal value and the symbol '\u00b0' is placed as the last character.
   * DEC_DEG_0  = "xx\u00b0,xxx\u00b0";
   * DEC_DEG_1  = "xx.x\u00b0,xxx.x\u00b0";
   * DEC_DEG_2  = "xx.xx\u00b0,xxx.xx\u00b0";
   * DEC_DEG_3  = "xx.xxx\u00b0,xxx.xxx\u00b0";
   * DEC_DEG_4  = "xx.xxxx\u00b0,xxx.xxxx\u00b0";
   * DEC_DEG_5  = "xx.xxxxx\u00b0,xxx.xxxxx\u00b0";
   * DEC_DEG_6  = "xx.xxxxxx\u00b0,xxx.xxxxxx\u00b0";
   * DEC_MIN_0  = "xx\u00b0xx',xxx\u00b0xx'";
   * DEC_MIN_1  = "xx\u00b0xx.x',xxx\u00b0xx.x'";
   * DEC_MIN_2  = "xx\u00b0xx.xx',xxx\u00b0xx.xx'";
   * or one of the short formats below (e.g. 59\u00b0,20\u00b0 or 59.6\u00b0,20.3\u00b0 )
   * SHORT_DEC_DEG_0   = "x\u00b0,x\u00b0";
   * SHORT_DEC_DEG_1   = "x.x\u00b0,x.x\u00b0";
   * SHORT_DEC_DEG_2   = "x.xx\u00b0,x.xx\u00b0";
   * SHORT_DEC_MIN_0   = "x',x'";
   * SHORT_DEC_MIN_1   = "x.x',x.x'";
   * SHORT_DEC_MIN_2   = "x.xx',x.xx'";
   * SHORT_DEC_SEC_0   = "x\",x\"";
   * SHORT_DEC_SEC_1   = "x.x\",x.x\"";
   * SHORT_DEC_SEC_2   = "x.xx\",x.xx\"";
   *
   * DEG/MIN/SEC Formats:
   * DEFAULT    = "dd\u00b0mm'ss\",ddd\u00b0mm'ss\"";
   * DEFAULT1   = "dd\u00b0mm'ss.s\",ddd\u00b0mm'ss.s\"";
   * DEFAULT2   = "dd\u00b0mm'ss.ss\",ddd\u00b0mm'ss.ss\"";
   * WENS Format: First longitude, then latitude and the N,S,W,E symbols are used.
   * NSWE  = "ddmmssNdddmmssE";
   * NSWE2 = "ddmmss.ssssNdddmmss.ssssE";
   * WENS  = "dddmmssEddmmssN";
   * </pre>
   *
   * @param aPattern the format for the latitude and longitude.
   */
  public TLcdLonLatFormatter( String aPattern ) {
    setPattern( aPattern );
  }

  /**
   * Sets the character to use in between the lon,lat coordinates
   *
   * @param aLonLatSeparatorChar a char which contains the lon,lat separator
   */
  public static void setLonLatSeparatorChar( char aLonLatSeparatorChar ) {
    lonLatSeparator = aLonLatSeparatorChar;
  }

  /**
   * Gets the character to use in between the lon,lat coordinates
   *
   * @return the character to use in between the lon,lat coordinates
   */
  public static char getLonLatSeparator() {
    return lonLatSeparator;
  }

  /**
   * Sets the format for formatting the coordinate.
   *
   * @param aPattern The format of the latitude and longitude
   * @see #TLcdLonLatFormatter(String)
   */
  public void setPattern( String aPattern ) {
    // Patterns are compared ignoring case. precisionFactor is reset first so that the
    // decimal-degree branches, which never set it, start from 1.
    pattern = aPattern;
    precisionFactor = 1l;
    // These three share whole-second rounding. They differ only in field order and sign markers,
    // which format, formatLat and formatLon decide.
    if ( pattern.equalsIgnoreCase( DEFAULT ) || pattern.equalsIgnoreCase( WENS ) || pattern.equalsIgnoreCase( NSWE ) ) {
      latFormat = lonFormat = new DecimalFormat( "00" );
      precisionFactor = 1l;
    } else if ( pattern.equalsIgnoreCase( DEFAULT1 ) ) {
      latFormat = lonFormat = new DecimalFormat( "00.0" );
      precisionFactor = 10l;
    } else if ( pattern.equalsIgnoreCase( DEFAULT2 ) ) {
      latFormat = lonFormat = new DecimalFormat( "00.00" );
      precisionFactor = 100l;
    } else if ( pattern.equalsIgnoreCase( NSWE2 ) ) {
      latFormat = lonFormat = new DecimalFormat( "00.0000" );
      precisionFactor = 10000l;
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_0 ) ) {
      latFormat = new DecimalFormat( "00" );
      lonFormat = new DecimalFormat( "000" );
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_1 ) ) {
      latFormat = new DecimalFormat( "00.0" );
      lonFormat = new DecimalFormat( "000.0" );
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_2 ) ) {
      latFormat = new DecimalFormat( "00.00" );
      lonFormat = new DecimalFormat( "000.00" );
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_3 ) ) {
      latFormat = new DecimalFormat( "00.000" );
      lonFormat = new DecimalFormat( "000.000" );
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_4 ) ) {
      latFormat = new DecimalFormat( "00.0000" );
      lonFormat = new DecimalFormat( "000.0000" );
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_5 ) ) {
      latFormat = new DecimalFormat( "00.00000" );
      lonFormat = new DecimalFormat( "000.00000" );
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_6 ) ) {
      latFormat = new DecimalFormat( "00.000000" );
      lonFormat = new DecimalFormat( "000.000000" );
    } else if ( pattern.equalsIgnoreCase( DEC_MIN_0 ) ) {
      latFormat = lonFormat = new DecimalFormat( "00" );
      precisionFactor = 1l;
    } else if ( pattern.equalsIgnoreCase( DEC_MIN_1 ) ) {
      latFormat = lonFormat = new DecimalFormat( "00.0" );
      precisionFactor = 10l;
    } else if ( pattern.equalsIgnoreCase( DEC_MIN_2 ) ) {
      latFormat = lonFormat = new DecimalFormat( "00.00" );
      precisionFactor = 100l;
    } else if ( pattern.equalsIgnoreCase( SHORT_DEC_DEG_0 ) || pattern.equalsIgnoreCase( SHORT_DEC_MIN_0 ) || pattern.equalsIgnoreCase( SHORT_DEC_SEC_0 ) ) {
      latFormat = lonFormat = new DecimalFormat( "0" );
      precisionFactor = 1l;
    } else if ( pattern.equalsIgnoreCase( SHORT_DEC_DEG_1 ) || pattern.equalsIgnoreCase( SHORT_DEC_MIN_1 ) || pattern.equalsIgnoreCase( SHORT_DEC_SEC_1 ) ) {
      latFormat = lonFormat = new DecimalFormat( "0.0" );
      precisionFactor = 10l;
    } else if ( pattern.equalsIgnoreCase( SHORT_DEC_DEG_2 ) || pattern.equalsIgnoreCase( SHORT_DEC_MIN_2 ) || pattern.equalsIgnoreCase( SHORT_DEC_SEC_2 ) ) {
      latFormat = lonFormat = new DecimalFormat( "0.00" );
      precisionFactor = 100l;
    }
  }

  /**
   * Returns the currently used format.
   *
   * @return the currently used format.
   */
  public String getPattern() {
    return pattern;
  }

  /**
   * Formats a latitude/longitude pair as a string.
   * The latitude is expressed in degrees and the longitude in degrees.
   *
   * @param aLon a longitude in degrees.
   * @param aLat a latitude in degrees.
   * @return a String with a text representation of the latitude-longitude pair.
   */
  public String format( double aLon, double aLat ) {
    // NSWE and NSWE2 give latitude then longitude, with no separator, because the N/S and E/W
    // suffixes delimit the fields. WENS gives longitude first. Every other pattern puts the static
    // separator between latitude and longitude.
    return ( pattern.equalsIgnoreCase( NSWE ) || pattern.equalsIgnoreCase( NSWE2 ) ) ? formatLat( aLat ) + formatLon( aLon ) : pattern.equalsIgnoreCase( WENS ) ? formatLon( aLon ) + formatLat( aLat ) : formatLat( aLat ) + lonLatSeparator + formatLon( aLon );
  }

  /**
   * Formats a latitude, expressed in degrees, as a string.
   *
   * @param aLat a latitude in degrees.
   * @return a String with a text representation of the latitude, without the longitude.
   */
  public String formatLat( double aLat ) {
    if ( pattern.equalsIgnoreCase( NSWE ) || pattern.equalsIgnoreCase( NSWE2 ) || pattern.equalsIgnoreCase( WENS ) ) {
      // The sign is carried by the suffix, so the magnitude is formatted from abs(aLat). Exactly 0
      // gets 'N'.
      char suffix = ( aLat >= 0 ) ? 'N' : 'S';
      // Rounding to whole precision steps once, before splitting, lets a carry reach minutes and
      // degrees, so 59.99" never prints as 60". For example, 50.5125 at factor 10 gives 1818450,
      // which splits into 50°, 30' and 45.0.
      long lat = (long) ( Math.abs( aLat ) * 3600.0 * precisionFactor + 0.5 );
      long lat_deg = lat / ( 3600l * precisionFactor );
      long lat_min = ( lat / ( 60l * precisionFactor ) ) % 60l;
      double lat_sec = (double) ( lat % ( 60l * precisionFactor ) ) / precisionFactor;

      return twoDigitFormat.format( lat_deg ) + twoDigitFormat.format( lat_min ) + latFormat.format( lat_sec ) + suffix;
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_0 ) || pattern.equalsIgnoreCase( DEC_DEG_1 ) || pattern.equalsIgnoreCase( DEC_DEG_2 ) ||
                pattern.equalsIgnoreCase( DEC_DEG_3 ) || pattern.equalsIgnoreCase( DEC_DEG_4 ) || pattern.equalsIgnoreCase( DEC_DEG_5 ) ||
                pattern.equalsIgnoreCase( DEC_DEG_6 ) || pattern.equalsIgnoreCase( SHORT_DEC_DEG_0 ) || pattern.equalsIgnoreCase( SHORT_DEC_DEG_1 ) ||
                pattern.equalsIgnoreCase( SHORT_DEC_DEG_2 ) ) {
      // decimal format (xxx\u00b0)
      return latFormat.format( aLat ) + '\u00b0';
    } else if ( pattern.equalsIgnoreCase( DEC_MIN_0 ) || pattern.equalsIgnoreCase( DEC_MIN_1 ) || pattern.equalsIgnoreCase( DEC_MIN_2 ) ) {
      // decimal format (xx\u00b0xx.x')
      String prefix = aLat < 0 ? "-" : "";

      // This rounds to steps of 1/precisionFactor minute. For example, 50.5125 at factor 10 gives
      // 30308, which splits into 50° and 30.8'.
      long lat = (long) ( Math.abs( aLat ) * 60.0 * precisionFactor + 0.5 );
      long lat_deg = lat / ( 60l * precisionFactor );
      double lat_min = (double) ( lat % ( 60l * precisionFactor ) ) / precisionFactor;

      return prefix + twoDigitFormat.format( lat_deg ) + '\u00b0' + latFormat.format( lat_min ) + '\'';
    } else if ( pattern.equalsIgnoreCase( SHORT_DEC_MIN_0 ) || pattern.equalsIgnoreCase( SHORT_DEC_MIN_1 ) || pattern.equalsIgnoreCase( SHORT_DEC_MIN_2 ) ) {
      // decimal format (xx')
      return latFormat.format( aLat * 60.0 ) + '\'';
    } else if ( pattern.equalsIgnoreCase( SHORT_DEC_SEC_0 ) || pattern.equalsIgnoreCase( SHORT_DEC_SEC_1 ) || pattern.equalsIgnoreCase( SHORT_DEC_SEC_2 ) ) {
      // decimal format (xx")
      return latFormat.format( aLat * 3600.0 ) + '"';
    } else {
      String prefix = aLat < 0 ? "-" : "";
      // The sign is split off as a prefix so that the integer split below works on a non-negative
      // count. Otherwise -0.5° would round and divide the wrong way.
      long lat = (long) ( Math.abs( aLat ) * 3600.0 * precisionFactor + 0.5 );
      long lat_deg = lat / ( 3600l * precisionFactor );
      long lat_min = ( lat / ( 60l * precisionFactor ) ) % 60l;
      double lat_sec = (double) ( lat % ( 60l * precisionFactor ) ) / precisionFactor;
      // standard sexagesimal format
      return prefix + twoDigitFormat.format( lat_deg ) + '\u00b0' + twoDigitFormat.format( lat_min ) + '\'' + latFormat.format( lat_sec ) + '"';
    }
  }

  /**
   * Formats a longitude, expressed in degrees, as a string.
   *
   * @param aLon a longitude in degrees.
   * @return a String with a text representation of the longitude, without the latitude.
   */
  public String formatLon( double aLon ) {
    if ( pattern.equalsIgnoreCase( NSWE ) || pattern.equalsIgnoreCase( NSWE2 ) || pattern.equalsIgnoreCase( WENS ) ) {
      // Exactly 0 gets 'E'. The degrees use three digits, for example 004 for 4°.
      char suffix = ( aLon >= 0 ) ? 'E' : 'W';
      long lon = (long) ( Math.abs( aLon ) * 3600.0 * precisionFactor + 0.5 );
      long lon_deg = lon / ( 3600l * precisionFactor );
      long lon_min = ( lon / ( 60l * precisionFactor ) ) % 60l;
      double lon_sec = (double) ( lon % ( 60l * precisionFactor ) ) / precisionFactor;

      return threeDigitFormat.format( lon_deg ) + twoDigitFormat.format( lon_min ) + lonFormat.format( lon_sec ) + suffix;
    } else if ( pattern.equalsIgnoreCase( DEC_DEG_0 ) || pattern.equalsIgnoreCase( DEC_DEG_1 ) || pattern.equalsIgnoreCase( DEC_DEG_2 ) ||
                pattern.equalsIgnoreCase( DEC_DEG_3 ) || pattern.equalsIgnoreCase( DEC_DEG_4 ) || pattern.equalsIgnoreCase( DEC_DEG_5 ) ||
                pattern.equalsIgnoreCase( DEC_DEG_6 ) || pattern.equalsIgnoreCase( SHORT_DEC_DEG_0 ) || pattern.equalsIgnoreCase( SHORT_DEC_DEG_1 ) ||
                pattern.equalsIgnoreCase( SHORT_DEC_DEG_2 ) ) {
      // decimal format (xxx\u00b0)
      return lonFormat.format( aLon ) + '\u00b0';
    } else if ( pattern.equalsIgnoreCase( DEC_MIN_0 ) || pattern.equalsIgnoreCase( DEC_MIN_1 ) || pattern.equalsIgnoreCase( DEC_MIN_2 ) ) {
      // decimal format (xx\u00b0xx.x')
      String prefix = aLon < 0 ? "-" : "";
      // This is the same minute rounding as in formatLat, but the degrees are padded to three
      // digits.
      long lon = (long) ( Math.abs( aLon ) * 60.0 * precisionFactor + 0.5 );
      long lon_deg = lon / ( 60l * precisionFactor );
      double lon_min = (double) ( lon % ( 60l * precisionFactor ) ) / precisionFactor;

      return prefix + threeDigitFormat.format( lon_deg ) + '\u00b0' + lonFormat.format( lon_min ) + '\'';
    } else if ( pattern.equalsIgnoreCase( SHORT_DEC_MIN_0 ) || pattern.equalsIgnoreCase( SHORT_DEC_MIN_1 ) || pattern.equalsIgnoreCase( SHORT_DEC_MIN_2 ) ) {
      // decimal format (xx')
      return lonFormat.format( aLon * 60.0 ) + '\'';
    } else if ( pattern.equalsIgnoreCase( SHORT_DEC_SEC_0 ) || pattern.equalsIgnoreCase( SHORT_DEC_SEC_1 ) || pattern.equalsIgnoreCase( SHORT_DEC_SEC_2 ) ) {
      // decimal format (xx")
      return lonFormat.format( aLon * 3600.0 ) + '"';
    } else {
      // standard sexagesimal format
      String prefix = aLon < 0 ? "-" : "";
      // The split is the same as in formatLat. Only the degree width differs, at three digits.
      long lon = (long) ( Math.abs( aLon ) * 3600.0 * precisionFactor + 0.5 );
      long lon_deg = lon / ( 3600l * precisionFactor );
      long lon_min = ( lon / ( 60l * precisionFactor ) ) % 60l;
      double lon_sec = (double) ( lon % ( 60l * precisionFactor ) ) / precisionFactor;

      return prefix + threeDigitFormat.format( lon_deg ) + '\u00b0' + twoDigitFormat.format( lon_min ) + '\'' + lonFormat.format( lon_sec ) + '"';
    }
  }

  /**
   * Creates and returns a copy of this object.
   * <p/>
   * The precise meaning of "copy" may depend on the class of the
   * object. The general intent is that, for any object <tt>x</tt>, the
   * expression:
   * <blockquote><pre>
   * x.clone() != x</pre></blockquote>
   * will be <tt>true</tt>, and that the expression:
   * <blockquote><pre>
   * x.clone().getClass() == x.getClass()</pre></blockquote>
   * will be <tt>true</tt>, but these are not absolute requirements.
   * While it is typically the case that:
   * <blockquote><pre>
   * x.clone().equals(x)</pre></blockquote>
   * will be <tt>true</tt>, this is not an absolute requirement.
   * <p/>
   * By convention, the returned object should be obtained by calling
   * <tt>super.clone</tt>.  If a class and all of its superclasses (except
   * <tt>Object</tt>) obey this convention, it will be the case that
   * <tt>x.clone().getClass() == x.getClass()</tt>.
   * <p/>
   * By convention, the object returned by this method should be independent
   * of this object (which is being cloned).  To achieve this independence,
   * it may be necessary to modify one or more fields of the object returned
   * by <tt>super.clone</tt> before returning it.  Typically, this means
   * copying any mutable objects that comprise the internal "deep structure"
   * of the object being cloned and replacing the references to these
   * objects with references to the copies.  If a class contains only
   * primitive fields or references to immutable objects, then it is usually
   * the case that no fields in the object returned by <tt>super.clone</tt>
   * need to be modified.
   * <p/>
   * The method <tt>clone</tt> for class <tt>Object</tt> performs a
   * specific cloning operation.  First, if the class of this object does
   * not implement the interface <tt>Cloneable</tt>, then a
   * <tt>CloneNotSupportedException</tt> is thrown.  Note that all arrays
   * are considered to implement the interface <tt>Cloneable</tt>.
   * Otherwise, this method creates a new instance of the class of this
   * object and initializes all its fields with exactly the contents of
   * the corresponding fields of this object, as if by assignment; the
   * contents of the fields are not themselves cloned.  Thus, this method
   * performs a "shallow copy" of this object, not a "deep copy" operation.
   * <p/>
   * The class <tt>Object</tt> does not itself implement the interface
   * <tt>Cloneable</tt>, so calling the <tt>clone</tt> method on an object
   * whose class is <tt>Object</tt> will result in throwing an
   * exception at run time.
   *
   * @return a clone of this instance.
   * @see java.lang.Cloneable
   */
  public Object clone() {
    TLcdLonLatFormatter clone;
    try {
      // Every field is either primitive, immutable or a DecimalFormat that setPattern replaces
      // rather than mutates. The shallow copy therefore gives the clone its own settings after any
      // later setPattern call.
      clone = (TLcdLonLatFormatter) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError( "Clone not supported for class " + this.getClass().getName() );
    }
    // no need to clone anything, just do a shallow copy
    return clone;
  }

}
