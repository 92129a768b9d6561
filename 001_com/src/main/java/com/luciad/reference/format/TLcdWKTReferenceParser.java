package com.luciad.reference.format;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.format.TLinWKTReferenceParser;

import java.text.ParseException;

/**
 * This class contains methods to parse geodetic datums represented by an Well Known Text (WKT) -
 * string to LuciadLightspeed reference objects.
 * Note that this {@code ILcdGeodeticDatum} parser has some limitations:
 * <ul>
 *   <li>It is only able to parse WKT strings representing a geographic CRS</li>
 *   <li>It is limited to geographic CRS's with a single datum</li>
 *   <li>It is limited to geographic CRS's with a single unit of angle</li>
 *   <li>It is unable to parse all Unit types and subtypes, as not all units defined by the WKT spec are supported by LuciadLightspeed.</li>
 * </ul>
 * <p>
 * These parser methods can fail and throw a ParseException for the following reasons:
 * <ul>
 *   <li>The given string is not a supported WKT string</li>
 *   <li>The parser is unable to parse the WKT string to a supported geodetic datum</li>
 * </ul>
 * </p>
 * <p>
 * This class corresponds to the {@link com.luciad.reference.TLcdWKTReferenceFactory}, which can be
 * used to create and save WKT string references.
 * </p>
 *
 * @see TLcdEPSGReferenceParser
 */
public class TLcdWKTReferenceParser {

  /**
   * One parser per instance; the public class only forwards, so the supported subset of WKT is
   * whatever this delegate accepts.
   */
  private TLinWKTReferenceParser wktParser = new TLinWKTReferenceParser();

  /**
   * Strings outside the supported subset, such as a CRS with more than one datum or angle unit,
   * surface as the ParseException of the delegate.
   */
  public ILcdGeodeticDatum parseGeodeticDatum(String aGeodeticDatumAsWKT) throws ParseException {
    return wktParser.parseGeodeticDatum(aGeodeticDatumAsWKT);
  }
}
