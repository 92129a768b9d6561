package com.luciad.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.format.TLinEPSGReferenceParser;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.projection.ILcdProjection;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceParser;

import java.text.ParseException;

/**
 * The <code>TLcdEPSGReferenceParser</code> allows you to convert EPSG codes in <code>String</code> objects
 * into reference objects.
 */
public class TLcdEPSGReferenceParser implements ILcdModelReferenceParser,
                                                ILcdXYWorldReferenceParser {

  /**
   * Every public parse method delegates to this one instance, which is created together with this
   * object.
   */
  private TLinEPSGReferenceParser epsgParser;

  /**
   * Constructor of the <code>TLcdEPSGReferenceParser</code> class.
   */
  public TLcdEPSGReferenceParser() {
    // Created eagerly, unlike the lazily fetched database in the EPSG formatter.
    epsgParser = new TLinEPSGReferenceParser();
  }

  /**
   * Parses the specified EPSG code and creates a corresponding reference.
   *
   * @param aEPSGCode a String with an EPSG code
   * @return an <code>ILcdModelReference</code> instance
   * @throws java.text.ParseException if parsing the reference fails
   */
  @Override
  public ILcdModelReference parseModelReference(String aEPSGCode) throws ParseException {
    // The code string is passed on unchanged; parse failures surface as ParseException.
    return epsgParser.parseModelReference(aEPSGCode);
  }

  /**
   * Parses the specified EPSG code and creates a corresponding world reference.
   * <p>
   * To parse an EPSG code and return the corresponding model reference instead,
   * use the method {@link #parseModelReference(String)}.
   *
   * @param aXYWorldReferenceAsString a String with an EPSG code
   * @return an <code>ILcdXYWorldReference</code> instance
   * @throws java.text.ParseException if parsing the reference fails
   */
  @Override
  public ILcdXYWorldReference parseXYWorldReference(String aXYWorldReferenceAsString) throws ParseException {
    // Parses the same EPSG code syntax as parseModelReference, but returns the result as a world
    // reference.
    return epsgParser.parseXYWorldReference(aXYWorldReferenceAsString);
  }


  /**
   * Delegates directly; failures surface as ParseException.
   */
  public ILcdEllipsoid parseEllipsoid(String aEPSGCode) throws ParseException {
    return epsgParser.parseEllipsoid(aEPSGCode);
  }

  /**
   * Delegates directly; failures surface as ParseException.
   */
  public ILcdGeodeticDatum parseGeodeticDatum(String aEPSGCode) throws ParseException {
    return epsgParser.parseGeodeticDatum(aEPSGCode);
  }

  /**
   * Delegates directly; failures surface as ParseException.
   */
  public ILcdProjection parseProjection(String aEPSGCode) throws ParseException {
    return epsgParser.parseProjection(aEPSGCode);
  }
}
