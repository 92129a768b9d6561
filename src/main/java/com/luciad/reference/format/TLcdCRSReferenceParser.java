package com.luciad.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceParser;

import java.text.ParseException;

/**
 * Parses the reference CRS:84 into a geographic reference using geodetic datum WGS84.
 */
public class TLcdCRSReferenceParser implements ILcdXYWorldReferenceParser {

  @Override
  public ILcdXYWorldReference parseXYWorldReference(String aXYWorldReferenceAsString) throws ParseException {
    if (aXYWorldReferenceAsString == null) {
      throw new ParseException("NULL value passed.", -1);
    }
    // The match is exact and case-sensitive, so "crs:84" is rejected.
    if (aXYWorldReferenceAsString.equals("CRS:84")) {
      return TLinGeodeticGridReferenceUtil.createGeodeticGridReference(new TLcdGeodeticDatum());
    }
    throw new ParseException("Unsupported reference", 0);
  }
}
