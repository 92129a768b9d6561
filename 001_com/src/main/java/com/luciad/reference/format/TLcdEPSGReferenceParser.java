package com.luciad.reference.format;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.format.TLinEPSGReferenceParser;

import java.text.ParseException;

/**
 * This class contains methods to parse geodetic datums represented by an EPSG code to
 * LuciadLightspeed reference objects.
 * <p>
 * Note that the complete set of parseable EPSG codes is defined by the supporting EPSG dataset
 * database.
 * </p>
 * <p>
 * These parser methods can fail and throw a ParseException for the following reasons:
 * <ul>
 *   <li>The given string is not a known EPSG code</li>
 *   <li>The given EPSG code database didn't contain the definition for the given EPSG code</li>
 * </ul>
 * </p>
 * <p>
 * This class corresponds to the {@link com.luciad.reference.TLcdEPSGReferenceFactory}, which can be
 * used to create and save EPSG code references.
 * </p>
 *
 * @see TLcdWKTReferenceParser
 */
public class TLcdEPSGReferenceParser {

  /**
   * One parser per instance; every call goes through this delegate, so the public class holds no
   * parsing logic of its own.
   */
  private TLinEPSGReferenceParser epsgParser = new TLinEPSGReferenceParser();

  /**
   * Any failure, from an unknown code to a code missing from the dataset, reaches the caller as
   * the ParseException of the delegate.
   */
  public ILcdGeodeticDatum parseGeodeticDatum(String aEPSGCode) throws ParseException {
    return epsgParser.parseGeodeticDatum(aEPSGCode);
  }

}
