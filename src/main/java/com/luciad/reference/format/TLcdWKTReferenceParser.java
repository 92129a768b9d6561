package com.luciad.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.format.TLinWKTReferenceParser;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;

import java.text.ParseException;

/**
 * <p>
 * This class parses geographic reference system definitions given in Well-Known Text (WKT) format.
 * </p>
 * <p>
 * Specifically, this class maps WKT strings to corresponding model references,
 * <code>ILcdGeodeticDatum</code>s and <code>ILcdEllipsoid</code>s.
 * </p>
 * <p>
 * You can obtain an <code>ILcdModelReference</code> through the following scheme:
 * </p>
 * <pre>
 * TLcdWKTReferenceParser parser = new TLcdWKTReferenceParser();
 * ILcdModelReference geoRef = parser.parseModelReference( wkt );
 * </pre>
 */
public class TLcdWKTReferenceParser implements ILcdModelReferenceParser {

  /**
   * Each instance owns its own underlying parser, and every method delegates to it.
   */
  private TLinWKTReferenceParser parser;

  public TLcdWKTReferenceParser() {
    parser = new TLinWKTReferenceParser();
  }

  /**
   * This is static and switches tracing on the underlying parser class, so it affects every
   * instance rather than just one.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    TLinWKTReferenceParser.setClassTraceOn(aClassTraceOn);
  }

  @Override
  public ILcdModelReference parseModelReference(String aModelReferenceAsString) throws ParseException {
    // Parsing and its errors are handled entirely by the underlying parser; nothing is checked or
    // converted here.
    return parser.parseModelReference(aModelReferenceAsString);
  }

  /**
   * Parses and returns the geodetic datum specified by the given WKT string.
   *
   * @param aGeodeticDatumAsWKT a string containing a DATUM Element.
   * @return an ILcdGeodeticDatum (if found)
   * @throws java.text.ParseException if the string could not be parsed.
   */
  public ILcdGeodeticDatum parseGeodeticDatum(String aGeodeticDatumAsWKT) throws ParseException {
    return parser.parseGeodeticDatum(aGeodeticDatumAsWKT);
  }

  /**
   * Parses a spheroid specified by the given WKT string.
   *
   * @param aEllipsoidAsWKT a string containing a SPHEROID Element.
   * @return an ILcdEllipsoid (if found)
   * @throws java.text.ParseException if the string could not be parsed.
   */
  public ILcdEllipsoid parseEllipsoid(String aEllipsoidAsWKT) throws ParseException {
    return parser.parseEllipsoid(aEllipsoidAsWKT);
  }
}
