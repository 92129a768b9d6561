/*
 * Turns the exact string "CRS:84" into a reference on the default geodetic datum, which the
 * neighbouring formatter treats as WGS84. parseModelReference returns a geodetic model reference,
 * while parseXYWorldReference returns a geodetic grid reference built by an internal utility. Both
 * reject null with error offset -1 and any other string with offset 0.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceParser;

import java.text.ParseException;

/**
 * Parses the reference CRS:84 into a geographic reference using geodetic datum WGS84.
 */
public class TLcdCRSReferenceParser implements ILcdModelReferenceParser, ILcdXYWorldReferenceParser {

  /**
   * Parses CRS:84 into a geodetic (longitude, latitude) reference on the WGS84 datum.
   */
  @Override
  public ILcdModelReference parseModelReference(String aModelReferenceAsString) throws ParseException {
    if (aModelReferenceAsString == null) {
      throw new ParseException("NULL value passed.", -1);
    }
    // The match is exact and case-sensitive, so "crs:84" or "CRS:84 " is rejected.
    if (aModelReferenceAsString.equals("CRS:84")) {
      return new TLcdGeodeticReference(new TLcdGeodeticDatum());
    }
    throw new ParseException("Unsupported reference", 0);
  }

  @Override
  public ILcdXYWorldReference parseXYWorldReference(String aXYWorldReferenceAsString) throws ParseException {
    if (aXYWorldReferenceAsString == null) {
      throw new ParseException("NULL value passed.", -1);
    }
    if (aXYWorldReferenceAsString.equals("CRS:84")) {
      // The world side gets a grid reference rather than a geodetic reference, built on the same
      // datum.
      return TLinGeodeticGridReferenceUtil.createGeodeticGridReference(new TLcdGeodeticDatum());
    }
    throw new ParseException("Unsupported reference", 0);
  }
}
